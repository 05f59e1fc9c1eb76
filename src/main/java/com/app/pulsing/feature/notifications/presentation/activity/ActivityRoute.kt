/*
 * Wires the activity screen to its view model inside a language-scoped string provider. State
 * flows from the view model into ActivityScreen, and user actions flow back as method references.
 * Side effects run as keyed effects: one visibility notice per view model, one feedback report per
 * feedback value, one displayed report per feed generation, and one reconciliation per change of
 * the external resolutions map.
 */
package com.app.pulsing.feature.notifications.presentation.activity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.withFrameNanos
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.notifications.R
import com.app.pulsing.feature.notifications.domain.repository.ActivityConnectionActions
import com.app.pulsing.feature.notifications.domain.repository.ActivityRepository
import com.app.pulsing.feature.notifications.domain.repository.ActivityRequestResolution
import com.app.pulsing.feature.notifications.presentation.ActivityStringsProvider
import com.app.pulsing.feature.notifications.presentation.stringResource

@Composable
fun ActivityRoute(
    language: AppLanguage,
    repository: ActivityRepository,
    connectionActions: ActivityConnectionActions,
    externalRequestResolutions: Map<String, ActivityRequestResolution>,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenMatchedPulses: () -> Unit,
    onOpenProfile: (String) -> Unit,
    onFeedback: (String) -> Unit,
    badge: Int?,
    onBadgeMutationCompleted: () -> Unit
) {
    ActivityStringsProvider(language) {
        val factory = activityViewModelFactory(
            language = language,
            repository = repository,
            connectionActions = connectionActions,
            onBadgeMutationCompleted = onBadgeMutationCompleted
        )
        // The factory is only used when no view model exists yet for this owner, so later changes
        // to language, repository or callbacks do not reach an existing view model.
        val viewModel: ActivityViewModel = viewModel(factory = factory)
        val state by viewModel.state.collectAsStateWithLifecycle()
        // Read here, in composable scope, because stringResource cannot be called inside the
        // effect below.
        val fallbackActionError = stringResource(R.string.activity_action_error)

        LaunchedEffect(viewModel) {
            viewModel.onVisible()
        }
        // Restarts only when the feedback value changes; a null value does nothing, and a blank
        // one is replaced by the generic action error before being reported and consumed.
        LaunchedEffect(state.feedback) {
            val feedback = state.feedback ?: return@LaunchedEffect
            onFeedback(feedback.ifBlank { fallbackActionError })
            viewModel.consumeFeedback()
        }
        // Keyed on generation, so the same feed content is reported once; section visibility is
        // taken from the feed captured when the effect started.
        LaunchedEffect(state.feed?.generation) {
            val feed = state.feed ?: return@LaunchedEffect
            val visibility = feed.sectionVisibility()
            // Wait for the next frame so the content has been drawn before reporting it as displayed.
            withFrameNanos { }
            viewModel.contentDisplayed(
                generation = feed.generation,
                showsRequests = visibility.connectionRequests,
                showsAnnouncements = visibility.systemAnnouncements
            )
        }
        // Runs again whenever the map changes by equality.
        LaunchedEffect(externalRequestResolutions) {
            viewModel.reconcileExternalResolutions(externalRequestResolutions)
        }

        ActivityScreen(
            state = state,
            onBack = onBack,
            onOpenSettings = onOpenSettings,
            onOpenMatchedPulses = onOpenMatchedPulses,
            onOpenProfile = onOpenProfile,
            onRefresh = viewModel::refresh,
            onLoadMoreRequests = viewModel::loadMoreRequests,
            onLoadMoreAnnouncements = viewModel::loadMoreAnnouncements,
            onAccept = viewModel::accept,
            onReject = viewModel::reject,
            matchedPulsesCount = badge
        )
    }
}
