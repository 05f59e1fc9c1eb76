package com.app.pulsing.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapScope
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.discover.presentation.map.DiscoveryMapRoute
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.presentation.UserProfileEntryMode
import com.app.pulsing.feature.profile.presentation.UserProfileRoute

@Composable
private fun DiscoveryMapDestination(
    destination: MainTabDestination,
    navigator: MainTabNavigator,
    language: AppLanguage,
    discoveryRepository: DiscoveryRepository,
    refreshKey: Long,
    onClose: () -> Unit,
    dialogStateHolder: MutableState<DiscoveryDialogState?>,
    retryActionHolder: MutableState<(() -> Unit)?>,
    filterRequestIdHolder: MutableState<Long>,
    filterRequestHolder: MutableState<DiscoveryFilterRequest?>,
    filterSyncHolder: MutableState<DiscoveryFilterSync?>,
) {
    // Throws IllegalArgumentException when the destination carries no discoveryMap, so this
    // destination only works for map entries.
    val discoveryMap = requireNotNull(destination.discoveryMap)
    var dialogState by dialogStateHolder
    var retryAction by retryActionHolder
    var nextFilterRequestId by filterRequestIdHolder
    var filterRequest by filterRequestHolder
    var filterSync by filterSyncHolder
    DiscoveryMapRoute(
        language,
        discoveryMap,
        discoveryRepository,
        destination.entryId,
        refreshKey,
        onClose,
        navigator::pop,
        {
            // Dialogs are tagged with this entry's id so the close callback below can tell which
            // entry opened them.
            dialogState = DiscoveryDialogState.Help(destination.entryId)
        },
        {
            dialogState = DiscoveryDialogState.ImmediateHelp(destination.entryId)
        },
        { requirement ->
            dialogState = DiscoveryDialogState.Subscription(destination.entryId, requirement)
        },
        {
            // Only close a subscription dialog opened by this entry.
            val activeDialog = dialogState
            if (
                activeDialog is DiscoveryDialogState.Subscription &&
                activeDialog.sourceEntryId == destination.entryId
            ) {
                dialogState = null
            }
        },
        { retry ->
            retryAction = retry
        },
        navigator::openDiscoveryMap,
        { filters, availableContract, onApplied ->
            // Each request gets a new id so repeated filter requests are told apart.
            nextFilterRequestId += 1L
            // The counter is bumped before the request is built, so with a holder starting at 0
            // the first request carries id 1, the next id 2.
            filterRequest = DiscoveryFilterRequest(
                filters,
                availableContract,
                nextFilterRequestId,
                onApplied,
            )
        },
        { filters ->
            (destination.discoveryMap?.scope as? DiscoveryMapScope.GoalPath)?.let { scope ->
                filterSync = DiscoveryFilterSync(scope.id, filters)
            }
        },
    )
}

private fun MainTabNavigator.popNavigator() {
    pop()
}

/**
 * The second action runs only after the first returns; if the first throws, the second never runs.
 */
private fun invokeBoth(first: () -> Unit, second: () -> Unit) {
    first()
    second()
}

private fun markPulseRead(
    readPulseIdsHolder: MutableState<Set<String>>,
    readPulseId: String,
    onRead: () -> Unit,
) {
    var readPulseIds by readPulseIdsHolder
    // Set union, so marking an id that is already read leaves the set unchanged. The id is stored
    // before onRead runs, so the callback already sees it.
    readPulseIds = readPulseIds + readPulseId
    onRead()
}

@Composable
private fun UserProfileDestination(
    userId: String,
    language: AppLanguage,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    navigator: MainTabNavigator,
    selectedUserIdHolder: MutableState<String>,
) {
    var selectedUserId by selectedUserIdHolder
    // The report action uses the userId this route was opened with, not the latest value written
    // to selectedUserId.
    UserProfileRoute(
        userId,
        language,
        profileRepository,
        connectionsRepository,
        { selectedUserId = it },
        { navigator.openUserReport(userId) },
        UserProfileEntryMode.Activity,
    )
}

@Composable
private fun UserReportDestination(
    userId: String,
    language: AppLanguage,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    navigator: MainTabNavigator,
    selectedUserIdHolder: MutableState<String>,
) {
    var selectedUserId by selectedUserIdHolder
    UserProfileRoute(
        userId,
        language,
        profileRepository,
        connectionsRepository,
        { selectedUserId = it },
        { navigator.openUserReport(userId) },
        UserProfileEntryMode.Activity,
    )
}
