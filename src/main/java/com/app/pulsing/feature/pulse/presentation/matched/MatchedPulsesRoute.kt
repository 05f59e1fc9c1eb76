/*
 * Hosts the matched pulses screen: it gets a view model keyed by instanceKey, collects its state
 * while the lifecycle is at least STARTED, and sends screen actions to that view model. Two
 * effects react to the caller: a larger refreshKey requests a refresh, and a rendered read
 * watermark is reported upward with a callback that refreshes this same view model.
 */
package com.app.pulsing.feature.pulse.presentation.matched

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedStringsProvider

/** Route composable — supplies [PulseFeedRepository] and localization to the matched pulses screen. */
@Composable
fun MatchedPulsesRoute(
    language: AppLanguage,
    repository: PulseFeedRepository,
    instanceKey: String,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenProfile: (String) -> Unit,
    onStartChat: (String) -> Unit,
    onReadWatermarkRendered: (String, () -> Unit) -> Unit,
    refreshKey: Long = 0L,
) {
    PulseFeedStringsProvider(language = language) {
        // The same instanceKey returns the existing view model, and the factory, with the language
        // and repository it captures, is used only when none exists yet.
        val viewModel = viewModel<MatchedPulsesViewModel>(
            key = "matched-pulses-$instanceKey",
            factory = matchedPulsesViewModelFactory(language = language, repository = repository),
        )
        val state by viewModel.state.collectAsStateWithLifecycle()
        // Only a refresh key newer than the last handled one triggers a refresh.
        val lastRefreshKey = remember(viewModel) { mutableLongStateOf(refreshKey) }
        LaunchedEffect(refreshKey) {
            // Example: first composed with key 3, nothing happens; key 5 refreshes and stores 5; a
            // later 4 is ignored.
            if (refreshKey > lastRefreshKey.longValue) {
                lastRefreshKey.longValue = refreshKey
                viewModel.onAction(MatchedPulsesAction.Refresh)
            }
        }
        // The effect restarts when either key changes, so a watermark is reported again after a
        // new first page. A null watermark reports nothing.
        LaunchedEffect(state.firstPageGeneration, state.readWatermark) {
            val id = state.readWatermark ?: return@LaunchedEffect
            // Wait for a frame so the watermark is reported only once it has been rendered.
            withFrameNanos { }
            onReadWatermarkRendered(id, { viewModel.onAction(MatchedPulsesAction.Refresh) })
        }
        MatchedPulsesScreen(
            language = language,
            state = state,
            onAction = viewModel::onAction,
            onBack = onBack,
            onOpenSettings = onOpenSettings,
            onOpenProfile = onOpenProfile,
            onStartChat = onStartChat,
        )
    }
}
