/*
 * Builds the activity profile page from a top bar and a content area, both wired to the shared
 * MainTabNavigator. The content shows UserProfileRoute for one user and passes in any relationship
 * override held for that user id. When the route reports a relationship change, the change goes to
 * ActivityRelationshipCoordinator, tagged with the request id this page was opened for.
 */
package com.app.pulsing.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.core.designsystem.theme.PulsingActivityProfileColors
import com.app.pulsing.feature.notifications.domain.repository.ActivityActionResult
import com.app.pulsing.feature.notifications.domain.repository.ActivityRequestResolution
import com.app.pulsing.feature.profile.domain.model.ProfileAccess
import com.app.pulsing.feature.profile.domain.model.Relationship
import com.app.pulsing.feature.profile.domain.model.RelationshipStatus
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import com.app.pulsing.feature.profile.presentation.UserProfileEntryMode
import com.app.pulsing.feature.profile.presentation.UserProfileRoute

// Activity profile page: its top bar and content composables, plus helpers that turn
// profile results into activity actions.
@Composable
private fun ActivityProfilePageTopBar(
    copy: MainNavigationCopy,
    navigator: MainTabNavigator
) {
    // Each callback is remembered and keyed on the navigator, so the bar gets the same lambda
    // instances across recompositions until the navigator changes.
    PulsingModalTopNavigationBar(
        title = copy.back,
        settingsLabel = copy.settings,
        onBack = remember(navigator) { { navigator.pop() } },
        onSettings = remember(navigator) { navigator::openSettings }
    )
}

/**
 * Reads the current override map from relationshipOverrides on each composition, so a published
 * change can reach this user's route as externalRelationship.
 */
@Composable
private fun ActivityProfilePageContent(
    userId: String,
    colors: PulsingActivityProfileColors,
    language: AppLanguage,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    navigator: MainTabNavigator,
    entryMode: UserProfileEntryMode,
    relationshipCoordinator: ActivityRelationshipCoordinator,
    requestId: String,
    relationshipOverrides: State<Map<String, Relationship>>,
    contentPadding: PaddingValues
) {
    Box(Modifier.fillMaxSize().padding(contentPadding)) {
        // Null when the map has no entry for this userId; the null is passed to the route
        // unchanged.
        val relationship = relationshipOverrides.value[userId]
        // The onRelationshipChanged lambda is rebuilt when the coordinator, userId or requestId
        // changes. For example, user "u1" opened from request "r7" publishes with sourceRequestId
        // "r7". Disconnection is ignored here, since onDisconnected is a no-op that is remembered
        // once.
        UserProfileRoute(
            userId = userId,
            language = language,
            profileRepository = profileRepository,
            connectionsRepository = connectionsRepository,
            onDisconnected = remember { { _: String -> } },
            onReport = remember(navigator, userId) { { navigator.openUserReport(userId) } },
            entryMode = entryMode,
            externalRelationship = relationship,
            onRelationshipChanged = remember(relationshipCoordinator, userId, requestId) {
                { nextRelationship: Relationship ->
                    relationshipCoordinator.publish(
                        userId = userId,
                        relationship = nextRelationship,
                        sourceRequestId = requestId
                    )
                }
            },
            containerColor = colors.background
        )
    }
}
