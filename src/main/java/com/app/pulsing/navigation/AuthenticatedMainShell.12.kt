package com.app.pulsing.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.unit.dp
import com.app.pulsing.app.networkUnavailableCopy
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.designsystem.component.PulsingSubscriptionUpgradeSurfaceContract
import com.app.pulsing.core.designsystem.dialog.NetworkUnavailableDialog
import com.app.pulsing.core.designsystem.navigation.LocalPulsingMainNavigationBarBottomPadding
import com.app.pulsing.core.designsystem.navigation.PulsingMainNavigationBar
import com.app.pulsing.core.designsystem.navigation.PulsingNavigationItem
import com.app.pulsing.core.designsystem.navigation.pulsingMainNavigationBarBottomPadding
import com.app.pulsing.core.designsystem.navigation.pulsingMainNavigationNativeBlurSupported
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryLocationCatalogRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.discover.presentation.dialog.DiscoveryHelpDialog
import com.app.pulsing.feature.discover.presentation.dialog.DiscoveryImmediateHelpDialog
import com.app.pulsing.feature.discover.presentation.dialog.DiscoverySubscriptionDialog
import com.app.pulsing.feature.discover.presentation.filter.DiscoveryFilterDialog
import com.app.pulsing.feature.notifications.presentation.activity.ActivityHelpDialog
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.notifications.ForegroundPushEvent
import com.app.pulsing.notifications.PushPresentationRuntime

// Signed-in tab shell: hosts the tab content, the bottom navigation bar and the shell-level dialogs.
@Composable
private fun AuthenticatedTabs(
    destination: MainTabDestination?,
    language: AppLanguage,
    navigator: MainTabNavigator,
    tabs: List<PulsingNavigationItem>,
    subscriptionAccess: SubscriptionAccess,
    subscriptionUpgradeEnabled: Boolean,
    pulseFeedRepository: PulseFeedRepository,
    discoveryRepository: DiscoveryRepository,
    discoveryLocationCatalogRepository: DiscoveryLocationCatalogRepository,
    shellHostRefreshToken: Long,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    chatRepository: ChatRepository,
    chatRealtimeController: ChatRealtimeController,
    imageReader: ProfileImageReader,
    ownerUserId: Long,
    onPrimaryAction: (String) -> Unit,
    onSecondaryAction: (String) -> Unit,
    onDiscoverDiscussionDismiss: () -> Unit,
    activityUnreadCount: Int?,
    managedPulseUnreadCounts: Map<String, Int>,
    activeManagedPulseIds: Set<String>,
    onManagedPulsesRead: (List<String>) -> Unit,
    onNetworkUnavailableRetry: () -> Unit
) {
    var connectionAcceptedRefreshKey by remember { mutableStateOf(0L) }
    var connectionAcceptedActorUserId by remember { mutableStateOf<String?>(null) }
    var locallyReadManagedPulseIds by remember { mutableStateOf(emptySet<String>()) }
    LaunchedEffect(managedPulseUnreadCounts) {
        locallyReadManagedPulseIds =
            retainLocallyReadManagedPulseIds(
                currentIds = locallyReadManagedPulseIds,
                activeCounts = managedPulseUnreadCounts
            )
    }
    val activeManagedPulseNotificationCounts =
        remember(managedPulseUnreadCounts, locallyReadManagedPulseIds) {
            projectManagedPulseUnreadCounts(
                managedPulseUnreadCounts = managedPulseUnreadCounts,
                locallyReadPulseIds = locallyReadManagedPulseIds
            )
        }
    // Refreshes connection-dependent content when a connection is accepted while the app is in the foreground.
    LaunchedEffect(Unit) {
        PushPresentationRuntime.events.collect { event ->
            if (event is ForegroundPushEvent.ConnectionAccepted) {
                connectionAcceptedActorUserId = event.actorUserId
                connectionAcceptedRefreshKey += 1L
            }
        }
    }
    val holder = rememberSaveableStateHolder()
    DisposableEffect(navigator, holder) {
        navigator.attachNestedSaveableStateHolder(holder)
        onDispose { navigator.detachNestedSaveableStateHolder(holder) }
    }
    val mainNavigationCopy = navigationCopy(language)
    val publicChatAvailableAt = remember { mutableStateOf<Long?>(null) }
    var activityHelpVisible by remember { mutableStateOf(false) }
    var discoveryDialog by remember { mutableStateOf<DiscoveryDialogState?>(null) }
    var discoveryFilterRequest by remember { mutableStateOf<DiscoveryFilterRequest?>(null) }
    val pendingDiscussionSourcePulseId = remember { mutableStateOf<String?>(null) }
    var networkUnavailableRetryAction by remember { mutableStateOf<(() -> Unit)?>(null) }
    val discoverTabVisitCount = remember { mutableStateOf(0L) }

    val onSubscriptionUpgrade = {
        navigator.openSubscriptionUpgrade(subscriptionUpgradeEnabled)
    }

    // A discovery dialog belongs to the destination it was opened from; drop it once that destination changes.
    LaunchedEffect(destination?.entryId, discoveryDialog?.sourceEntryId) {
        if (discoveryDialog?.sourceEntryId != destination?.entryId) {
            discoveryDialog = null
        }
    }

    val onSubscriptionDialogDismiss = {
        discoveryDialog = null
        discoveryFilterRequest = null
        networkUnavailableRetryAction = null
        navigator.closeDiscoverMap()
    }

    val topBarActions: @Composable (MainTab) -> Unit = { tab ->
        MainTabTopBarActions(
            tab = tab,
            copy = mainNavigationCopy,
            subscriptionUpgradeEnabled = subscriptionUpgradeEnabled,
            subscriptionAccess = subscriptionAccess,
            navigator = navigator,
            activityUnreadCount = activityUnreadCount,
            onActivityHelpRequested = { activityHelpVisible = true },
            onDiscoveryHelpRequested = {
                discoveryDialog = DiscoveryDialogState.Help(destination?.entryId)
            }
        )
    }
    val topBarTitle: @Composable () -> Unit = {
        MainTabTopBarTitle(copy = mainNavigationCopy, navigator = navigator)
    }

    val bottomPadding = pulsingMainNavigationBarBottomPadding()
    // The full-screen discovery map draws under the navigation bar and hides it.
    val isDiscoverMap = destination?.route == "discover/map"
    val nativeBlurSupported = pulsingMainNavigationNativeBlurSupported()
    val blurBackdrop = rememberGraphicsLayer()
    Box(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)
    ) {
        CompositionLocalProvider(
            LocalPulsingMainNavigationBarBottomPadding provides
                if (!isDiscoverMap) bottomPadding else 0.dp
        ) {
            AuthenticatedTabContent(
                nativeBlurSupported = nativeBlurSupported,
                blurBackdrop = blurBackdrop,
                navigator = navigator,
                destination = destination,
                saveableStateHolder = holder,
                language = language,
                pulseFeedRepository = pulseFeedRepository,
                onDiscoverDiscussionDismiss = onDiscoverDiscussionDismiss,
                onNetworkUnavailableRetry = onNetworkUnavailableRetry,
                topBarTitle = topBarTitle,
                discoveryRepository = discoveryRepository,
                onDiscoveryDialogRequested = { discoveryDialog = it },
                onSubscriptionDialogDismiss = onSubscriptionDialogDismiss,
                shellHostRefreshToken = shellHostRefreshToken,
                pendingDiscussionSourcePulseId = pendingDiscussionSourcePulseId,
                discoverTabVisitCount = discoverTabVisitCount,
                onDiscoveryFilterRequested = { discoveryFilterRequest = it },
                onNetworkUnavailable = { retryAction -> networkUnavailableRetryAction = retryAction },
                profileRepository = profileRepository,
                connectionsRepository = connectionsRepository,
                publicChatAvailableAt = publicChatAvailableAt,
                connectionAcceptedRefreshKey = connectionAcceptedRefreshKey,
                connectionAcceptedActorUserId = connectionAcceptedActorUserId,
                topBarActions = topBarActions,
                subscriptionUpgradeEnabled = subscriptionUpgradeEnabled,
                subscriptionAccess = subscriptionAccess,
                chatRepository = chatRepository,
                chatRealtimeController = chatRealtimeController,
                imageReader = imageReader,
                ownerUserId = ownerUserId,
                onPublicProfileOpened = onPrimaryAction,
                onPublicPulsePhotoOpened = onSecondaryAction,
                pulseNotificationUnreadCounts = activeManagedPulseNotificationCounts,
                activeManagedPulseIds = activeManagedPulseIds,
                onManagedPulsesRead = { pulseIds ->
                    locallyReadManagedPulseIds = locallyReadManagedPulseIds + pulseIds
                    onManagedPulsesRead(pulseIds)
                }
            )
        }
        if (!isDiscoverMap) {
            PulsingMainNavigationBar(
                tabs,
                navigator.selectedTab.key,
                { key -> navigator.selectTab(key) },
                if (nativeBlurSupported) blurBackdrop else null,
                Modifier.align(Alignment.BottomCenter)
            )
        }
    }

    if (activityHelpVisible) {
        ActivityHelpDialog(
            language = language,
            onDismiss = { activityHelpVisible = false }
        )
    }

    val filterRequest = discoveryFilterRequest
    if (filterRequest != null) {
        DiscoveryFilterDialog(
            language = language,
            initialFilters = filterRequest.filters,
            contract = filterRequest.contract,
            locationRepository = discoveryLocationCatalogRepository,
            sessionId = filterRequest.entryId,
            onDismiss = { discoveryFilterRequest = null },
            onHelp = {
                discoveryDialog = DiscoveryDialogState.Help(destination?.entryId)
            },
            onApply = { filters ->
                discoveryFilterRequest = null
                filterRequest.onApply(filters)
            }
        )
    }

    when (discoveryDialog) {
        is DiscoveryDialogState.Help -> DiscoveryHelpDialog(
            language = language,
            onDismiss = { discoveryDialog = null }
        )

        is DiscoveryDialogState.Subscription -> {
            if (
                shouldPresentDiscoverySubscriptionDialog(
                    isEligible = true,
                    currentDestinationRoute = navigator.currentDestination()?.route
                )
            ) {
                DiscoverySubscriptionDialog(
                    language = language,
                    discoverTabSelected = navigator.currentDestination()?.route == "discover/map",
                    surface = PulsingSubscriptionUpgradeSurfaceContract.resolve(true, subscriptionUpgradeEnabled),
                    onOpenSurface = onSubscriptionUpgrade,
                    onDismiss = onSubscriptionDialogDismiss
                )
            }
        }

        is DiscoveryDialogState.ImmediateHelp -> DiscoveryImmediateHelpDialog(
            language = language,
            onDismiss = { discoveryDialog = null }
        )

        null -> Unit
    }

    networkUnavailableRetryAction?.let { retryAction ->
        val copy = networkUnavailableCopy(language)
        NetworkUnavailableDialog(
            title = copy.title,
            subtitle = copy.subtitle,
            message = copy.message,
            suggestionTitle = copy.suggestionTitle,
            suggestionMessage = copy.suggestionMessage,
            retryLabel = copy.actionLabel,
            onRetry = {
                networkUnavailableRetryAction = null
                retryAction()
            },
            onDismiss = { networkUnavailableRetryAction = null }
        )
    }
}
