/*
 * Chooses, from the current main-tab destination, between a full-screen user report screen and the
 * normal authenticated shell, and animates the switch between them. The destination is checked
 * against isUserReportRoute. A report route becomes the AnimatedContent target, and any other
 * destination leaves that target null so the shell shows. The last non-report destination is kept
 * in remembered state and updated from a LaunchedEffect, so the shell can still draw it while a
 * report covers it. Most parameters pass straight through to AuthenticatedBaseWithoutReport, and
 * userReportRepository goes only to the report screen.
 */
package com.app.pulsing.navigation

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.designsystem.navigation.PulsingNavigationItem
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryLocationCatalogRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.domain.repository.UserReportRepository
import com.app.pulsing.feature.profile.presentation.UserReportRoute

/*
 * Shows the user report screen as a modal for report routes; otherwise shows the shell for the
 * destination, keeping the last non-report destination underneath while a report is open.
 */
@Composable
private fun AuthenticatedBaseDestination(
    destination: MainTabDestination?,
    language: AppLanguage,
    navigator: MainTabNavigator,
    navigationItems: List<PulsingNavigationItem>,
    subscriptionAccess: SubscriptionAccess,
    canAccessAdminSurfaces: Boolean,
    pulseFeedRepository: PulseFeedRepository,
    discoveryRepository: DiscoveryRepository,
    discoveryLocationCatalogRepository: DiscoveryLocationCatalogRepository,
    countryRefreshDebounceMillis: Long,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    userReportRepository: UserReportRepository,
    chatRepository: ChatRepository,
    chatRealtimeController: ChatRealtimeController,
    profileImageReader: ProfileImageReader,
    pulseFeedCameraMoveSettleMillis: Long,
    onAdminUsersRequest: () -> Unit,
    onAdminAiRequest: () -> Unit,
    onPlaceSelected: (String) -> Unit,
    onCoordinatesChanged: (String) -> Unit,
    initialCameraIndex: Int?,
    initialCameraZooms: Map<String, Int?>,
    initialCameraTargets: Set<String>,
    onCameraTargetSelected: (List<String>) -> Unit,
    onReportUserDone: () -> Unit,
) {
    // Seeded with whatever the first destination is, and afterwards changed only by the effect
    // below, which skips report routes.
    val rememberedBaseDestination = remember { mutableStateOf(destination) }
    // This is non-null only for report routes. Moving between two non-report destinations keeps it
    // null, so this animation does not run for ordinary tab changes.
    val reportDestination = destination
        ?.takeIf { isUserReportRoute(it.route) }

    // Runs after composition whenever destination changes. The remembered value therefore lags one
    // frame, which the branch further down allows for by using destination directly when it is not
    // a report route.
    LaunchedEffect(destination) {
        if (!isUserReportRoute(destination?.route)) {
            rememberedBaseDestination.value = destination
        }
    }

    AnimatedContent(
        targetState = reportDestination,
        transitionSpec = {
            if (targetState != null) {
                // The report slides up from half its height below while fading in, and the shell
                // underneath fades out.
                slideInVertically(initialOffsetY = ::slideInOffset) + fadeIn() togetherWith
                    fadeOut()
            } else {
                // On closing, the shell fades back in while the report slides down by its full
                // height and fades.
                fadeIn() togetherWith slideOutVertically(targetOffsetY = ::slideOutOffset) +
                    fadeOut()
            }
        },
        label = "UserReportModal",
    ) { targetDestination ->
        if (targetDestination != null) {
            // requireNotNull throws IllegalArgumentException if reportUserId() yields null for a
            // route that isUserReportRoute accepted.
            UserReportRoute(
                userId = requireNotNull(targetDestination.route.reportUserId()),
                reportSource = targetDestination.entryId,
                language = language,
                userReportRepository = userReportRepository,
                onBack = remember(navigator) { { navigator.pop() } },
                onPop = remember(navigator) { navigator::pop },
                onCoordinatesChanged = onCoordinatesChanged,
                onPlaceSelected = onPlaceSelected,
            )
        } else {
            // This branch also draws the outgoing null-target content while a report animates in.
            // At that point destination is already a report route, which is why the remembered
            // destination is needed.
            AuthenticatedBaseWithoutReport(
                destination = if (isUserReportRoute(destination?.route)) {
                    // This is the last non-report destination, so the shell keeps showing the
                    // screen the report was opened from.
                    rememberedBaseDestination.value
                } else {
                    destination
                },
                language = language,
                navigator = navigator,
                navigationItems = navigationItems,
                subscriptionAccess = subscriptionAccess,
                canAccessAdminSurfaces = canAccessAdminSurfaces,
                pulseFeedRepository = pulseFeedRepository,
                discoveryRepository = discoveryRepository,
                discoveryLocationCatalogRepository = discoveryLocationCatalogRepository,
                countryRefreshDebounceMillis = countryRefreshDebounceMillis,
                profileRepository = profileRepository,
                connectionsRepository = connectionsRepository,
                chatRepository = chatRepository,
                chatRealtimeController = chatRealtimeController,
                profileImageReader = profileImageReader,
                pulseFeedCameraMoveSettleMillis = pulseFeedCameraMoveSettleMillis,
                onAdminUsersRequest = onAdminUsersRequest,
                onAdminAiRequest = onAdminAiRequest,
                onPlaceSelected = onPlaceSelected,
                onCoordinatesChanged = onCoordinatesChanged,
                initialCameraIndex = initialCameraIndex,
                initialCameraZooms = initialCameraZooms,
                initialCameraTargets = initialCameraTargets,
                onCameraTargetSelected = onCameraTargetSelected,
                onReportUserDone = onReportUserDone,
            )
        }
    }
}

/**
 * A positive offset places content below its final position. For a 1200 px tall report it starts
 * 600 px down.
 */
private fun slideInOffset(initialSize: Int): Int = initialSize / 2

/**
 * The full height moves the content entirely below its own bottom edge. For an 1200 px tall report
 * that is 1200 px.
 */
private fun slideOutOffset(targetSize: Int): Int = targetSize
