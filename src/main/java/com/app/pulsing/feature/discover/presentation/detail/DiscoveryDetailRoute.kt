/*
 * Shows the discovery detail screen for one route. It wraps the content in a strings provider for
 * the given language and obtains a view model built from the destination's goal id and the
 * repository. It then collects the view model's state and passes that state and the navigation
 * callbacks to the screen. The language reaches the view model only as an action, so the view
 * model's state follows the app language.
 */
package com.app.pulsing.feature.discover.presentation.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.discover.presentation.common.DiscoveryGoalPathDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryMapDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryRootDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryStringsProvider

@Composable
fun DiscoveryDetailRoute(
    language: AppLanguage,
    destination: DiscoveryRootDestination,
    repository: DiscoveryRepository,
    routeId: Long,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenHelp: () -> Unit,
    onOpenGoalPath: (DiscoveryGoalPathDestination) -> Unit,
    onOpenMap: (DiscoveryMapDestination) -> Unit
) {
    DiscoveryStringsProvider(language) {
    // Keyed by route id so each opened detail gets its own view model instance
    val viewModel: DiscoveryDetailViewModel = viewModel(
        key = "discovery-detail-$routeId",
        factory = discoveryDetailViewModelFactory(
            destination.goalId,
            repository
        )
    )
    // Collection pauses while the lifecycle is below STARTED, so the screen keeps its last
    // collected state until it resumes.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Runs on first composition and again on each language change, cancelling the previous run.
    LaunchedEffect(language) {
        viewModel.onAction(DiscoveryDetailAction.LanguageChanged(language))
    }
    DiscoveryDetailScreen(
        state = state,
        onAction = viewModel::onAction,
        onBack = onBack,
        onOpenSettings = onOpenSettings,
        onOpenHelp = onOpenHelp,
        onOpenGoalPath = onOpenGoalPath,
        onOpenMap = onOpenMap
    )
    }
}
