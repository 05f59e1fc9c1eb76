/*
 * Binds a managed-pulse view model to its screen and turns state changes into navigation and host
 * callbacks. Each launched effect reruns only when its state key changes. The display report waits
 * one frame and carries the generation it was drawn for.
 */
package com.app.pulsing.feature.pulse.presentation.managed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.withFrameNanos
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedStringsProvider

@Composable
fun ManagedPulseDetailsRoute(
    pulseId: String,
    instanceKey: String,
    language: AppLanguage,
    repository: PulseFeedRepository,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenProfile: (String) -> Unit,
    onStartChat: (String) -> Unit,
    onOwnerPulsesChanged: () -> Unit,
    onBadgeMutationCompleted: (String) -> Unit,
) {
    PulseFeedStringsProvider(language) {
        // The key joins instance key, pulse id and language tag, so changing any of them yields a
        // separate view model.
        val viewModel: ManagedPulseDetailsViewModel = viewModel(
            key = "managed-pulse-$instanceKey-$pulseId-${language.languageTag}",
            factory = managedPulseDetailsViewModelFactory(
                pulseId = pulseId,
                language = language,
                repository = repository,
            ),
        )
        val state by viewModel.state.collectAsStateWithLifecycle()

        LaunchedEffect(state.ownerRefreshGeneration) {
            // Counters start at zero, so the first composition does not notify; a change from 0 to
            // 1 notifies once.
            if (state.ownerRefreshGeneration > 0L) onOwnerPulsesChanged()
        }

        LaunchedEffect(state.ownerRequiresRefresh) {
            // Reruns on each change of the flag but leaves only when it becomes true.
            if (state.ownerRequiresRefresh) onBack()
        }

        LaunchedEffect(state.firstPageGeneration, state.readWatermark) {
            // No report is sent until a watermark exists; a new generation or watermark cancels
            // any pending report.
            val watermark = state.readWatermark ?: return@LaunchedEffect
            // Wait for the content to be drawn before reporting it as displayed.
            withFrameNanos { }
            viewModel.contentDisplayed(
                generation = state.firstPageGeneration,
                readWatermark = watermark,
            )
        }
        LaunchedEffect(state.readCompletedGeneration) {
            if (state.readCompletedGeneration > 0L) {
                onBadgeMutationCompleted(pulseId)
            }
        }

        ManagedPulseDetailsScreen(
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
