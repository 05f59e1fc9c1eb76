/*
 * Wires the friend pulses screen to its view model under a language-specific strings provider,
 * collecting the view model's state and forwarding the screen's actions to it.
 */
package com.app.pulsing.feature.pulse.presentation.friends

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedStringsProvider

@Composable
fun FriendPulsesRoute(
    language: AppLanguage,
    repository: PulseFeedRepository,
    onOpenProfile: (String) -> Unit
) {
    PulseFeedStringsProvider(language) {
        // Keying by language tag gives each language its own view model instance, built by the
        // factory.
        val viewModel: FriendPulsesViewModel = viewModel(
            key = "friend-pulses-${language.languageTag}",
            factory = friendPulsesViewModelFactory(language, repository)
        )
        // Collection pauses while the lifecycle is below STARTED.
        val state by viewModel.state.collectAsStateWithLifecycle()
        FriendPulsesScreen(
            language = language,
            state = state,
            onAction = viewModel::onAction,
            onOpenProfile = onOpenProfile
        )
    }
}
