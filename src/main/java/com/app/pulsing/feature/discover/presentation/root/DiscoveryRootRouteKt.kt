/*
 * Connects the discovery root screen to its view model inside DiscoveryStringsProvider. State is
 * collected with lifecycle awareness and passed down, screen events go back through onAction, and
 * both open callbacks pass through unchanged.
 */
package com.app.pulsing.feature.discover.presentation.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.discover.presentation.common.DiscoveryGoalPathDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryRootDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryStringsProvider

@Composable
fun DiscoveryRootRoute(
    language: AppLanguage,
    repository: DiscoveryRepository,
    onOpenGoal: (DiscoveryRootDestination) -> Unit,
    onOpenGoalPath: (DiscoveryGoalPathDestination) -> Unit
) {
    DiscoveryStringsProvider(language) {
        // The factory runs only when this owner has no view model yet, so a later repository
        // argument does not replace the one in use.
        val viewModel: DiscoveryRootViewModel = viewModel(factory = discoveryRootViewModelFactory(repository))
        val state by viewModel.state.collectAsStateWithLifecycle()
        // Runs on first composition and again whenever language changes, pushing the current
        // language into the view model.
        LaunchedEffect(language) {
            viewModel.onAction(DiscoveryRootAction.LanguageChanged(language))
        }
        DiscoveryRootScreen(
            state = state,
            onAction = viewModel::onAction,
            onOpenGoal = onOpenGoal,
            onOpenGoalPath = onOpenGoalPath
        )
    }
}
