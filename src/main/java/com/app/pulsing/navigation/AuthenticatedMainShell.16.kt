/*
 * Glue for the signed-in main shell: it wires the owner's profile screen to tab navigation,
 * renders a tab's content, clears discovery filter and dialog state, frames a destination under an
 * optional header, and sorts "profile/..." routes by kind. Repositories, the current time and
 * report state go to OwnerProfileRoute unchanged, and each of its user actions becomes a
 * MainTabNavigator call. The clear helpers reset shared MutableState holders to null. The route
 * checks compare only string prefixes, suffixes and exact values.
 */
package com.app.pulsing.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.presentation.OwnerProfileRoute

/**
 * Arguments go to OwnerProfileRoute by position, so their order must match that route's parameter
 * list, and each navigation action is bound to one navigator method.
 */
@Composable
private fun ownerProfileContent(
    language: AppLanguage,
    profileRepository: ProfileRepository,
    imageReader: ProfileImageReader,
    pulseFeedRepository: PulseFeedRepository,
    currentEpochMs: Long,
    navigator: MainTabNavigator,
    onReportRoute: (String) -> Unit,
    onShareRoute: (String) -> Unit,
    reportSubmissionStatusByCanonicalId: Map<String, String>,
    dismissedReportTargetIds: Set<String>,
    report: (String) -> Unit,
) {
    OwnerProfileRoute(
        language,
        profileRepository,
        imageReader,
        pulseFeedRepository,
        currentEpochMs,
        navigator::back,
        { navigator.openProfileEditor() },
        {
            // The tab switches to Pulse before "pulse/create" is requested, so the create route is
            // opened after the switch.
            navigator.select(MainTab.Pulse)
            navigator.navigate(MainTabDestination("pulse/create"))
        },
        navigator::navigate,
        { onReportRoute(it) },
        onShareRoute,
        reportSubmissionStatusByCanonicalId,
        dismissedReportTargetIds,
        report,
    )
}

@Composable
private fun tabContentForSelect(
    content: @Composable (MainTab) -> Unit,
    target: AuthenticatedTabTarget,
) {
    // Only the tab is passed on, and the rest of the target is ignored.
    content(target.tab)
}

private fun clearFilterRequest(requestState: MutableState<DiscoveryFilterRequest?>) {
    // Null means no pending filter request, and writing through the MutableState makes Compose
    // readers of it recompose.
    requestState.value = null
}

private fun clearDiscoveryDialog(dialogState: MutableState<DiscoveryDialogState?>) {
    // A null value here means no discovery dialog is open.
    dialogState.value = null
}

// Without a header the content is shown as is; with one it sits below it in a full-size Scaffold.
@Composable
private fun TabDestinationFrame(
    hasHeader: Boolean,
    header: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    if (!hasHeader) {
        content()
        return
    }
    // The Scaffold gets zero content insets, so paddingValues hold only the top bar's space and
    // not the system bars.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = header,
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}

// A "profile/..." route that shows a user's profile, not one of the profile sub-screens.
private fun String?.isUserProfileRoute(): Boolean =
    this?.startsWith("profile/") == true &&
        this != "profile/connections" &&
        !isManagedPulseRoute(this) &&
        !isManagedMatchProfileRoute(this) &&
        !isUserReportRoute(this) &&
        !isProfileEditRoute(this)

// The user id inside a "profile/<id>/report" route, or null for any other route.
private fun String?.reportUserId(): String? =
    takeIf(::isUserReportRoute)
        ?.removePrefix("profile/")
        ?.removeSuffix("/report")
