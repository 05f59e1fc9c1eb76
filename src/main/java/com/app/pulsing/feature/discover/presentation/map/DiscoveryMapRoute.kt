/*
 * Connects the discovery map screen to its view model and to the host's navigation callbacks.
 * DiscoveryMapRoute gets a view model for the session, collects its state and passes it to
 * DiscoveryMapScreen, along with location data and a toast held in the route.
 * DiscoveryMapRouteEffects turns one-shot signals in that state into host callbacks and toasts,
 * and for several of them sends back a matching consumed action that carries the handled revision.
 * The revision counters start at zero, which these effects read as nothing pending.
 */
package com.app.pulsing.feature.discover.presentation.map

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.toast.PulsingToastMessage
import com.app.pulsing.core.designsystem.toast.PulsingToastTone
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterContract
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.discover.presentation.common.DiscoveryMapDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryStringsProvider
import com.app.pulsing.feature.discover.presentation.common.DiscoverySubscriptionRequirement
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource

@Composable
fun DiscoveryMapRoute(
    language: AppLanguage,
    destination: DiscoveryMapDestination,
    repository: DiscoveryRepository,
    sessionId: Long,
    subscriptionRefreshKey: Long = 0L,
    onBack: () -> Unit,
    onSettings: () -> Unit,
    onHelp: () -> Unit,
    onImmediateHelp: () -> Unit,
    onSubscriptionRequired: (DiscoverySubscriptionRequirement) -> Unit,
    onSubscriptionAccessRestored: () -> Unit,
    onNetworkUnavailable: ((() -> Unit) -> Unit),
    onProfile: (String) -> Unit,
    onOpenFilters: (DiscoveryFilters, DiscoveryFilterContract, (DiscoveryFilters) -> Unit) -> Unit,
    onFiltersChanged: (DiscoveryFilters) -> Unit = {},
) {
    DiscoveryStringsProvider(language = language) {
        // The key includes sessionId, so each new session gets its own view model instead of the
        // one already stored under an earlier key; the factory is used only when no view model
        // exists for the key.
        val viewModel: DiscoveryMapViewModel = viewModel(
            key = "discovery-map-$sessionId",
            factory = DiscoveryMapViewModel.factory(destination = destination, repository = repository)
        )
        val state by viewModel.state.collectAsStateWithLifecycle()
        val locationBinding = rememberDiscoveryMapLocationBinding()
        // The toast lives in the route rather than in view-model state: effects set it through
        // onToast, and the screen clears it through onToastDismiss.
        var toast by remember { mutableStateOf<PulsingToastMessage?>(null) }
        DiscoveryMapRouteEffects(
            state = state,
            language = language,
            subscriptionRefreshKey = subscriptionRefreshKey,
            locationBinding = locationBinding,
            onAction = viewModel::onAction,
            onToast = { toast = it },
            onSubscriptionRequired = onSubscriptionRequired,
            onSubscriptionAccessRestored = onSubscriptionAccessRestored,
            onNetworkUnavailable = onNetworkUnavailable,
        )
        // This also runs on first composition, so the host learns the starting filters before any
        // change.
        LaunchedEffect(state.filters) { onFiltersChanged(state.filters) }
        // Keying on the revision opens the filter sheet once for each new nonzero value. The
        // revision is read before the calls so that the consumed action names exactly what was
        // handled; for example, revision 3 opens the sheet and then sends
        // FilterRequestConsumed(3). The chosen filters come back later through the ApplyFilters
        // callback.
        LaunchedEffect(state.filterRequestRevision) {
            if (state.filterRequestRevision > 0) {
                val revision = state.filterRequestRevision
                onOpenFilters(state.filters, state.filterContract) { filters ->
                    viewModel.onAction(DiscoveryMapAction.ApplyFilters(filters))
                }
                viewModel.onAction(DiscoveryMapAction.FilterRequestConsumed(revision))
            }
        }
        // The layout direction follows the app language rather than the device locale, so a
        // right-to-left language mirrors the screen.
        CompositionLocalProvider(
            LocalLayoutDirection provides if (language.isRightToLeft) LayoutDirection.Rtl else LayoutDirection.Ltr
        ) {
            DiscoveryMapScreen(
                state = state,
                language = language,
                showCanvasLabels = locationBinding.controller.isAuthorized,
                showBottomControls = locationBinding.controller.isLocating,
                locationCoordinate = locationBinding.controller.coordinate,
                locationCoordinateRevision = locationBinding.controller.coordinateRevision,
                toastMessage = toast,
                onAction = viewModel::onAction,
                onBack = onBack,
                onSettings = onSettings,
                onHelp = onHelp,
                onImmediateHelp = onImmediateHelp,
                onCurrentLocation = locationBinding.requestCurrentLocation,
                onProfile = onProfile,
                onToastDismiss = { toast = null },
                onFilter = { viewModel.onAction(DiscoveryMapAction.FilterTapped) },
            )
        }
    }
}

@Composable
private fun DiscoveryMapRouteEffects(
    state: DiscoveryMapUiState,
    language: AppLanguage,
    subscriptionRefreshKey: Long,
    locationBinding: DiscoveryMapLocationBinding,
    onAction: (DiscoveryMapAction) -> Unit,
    onToast: (PulsingToastMessage) -> Unit,
    onSubscriptionRequired: (DiscoverySubscriptionRequirement) -> Unit,
    onSubscriptionAccessRestored: () -> Unit,
    onNetworkUnavailable: ((() -> Unit) -> Unit),
) {
    // The strings are resolved during composition because the LaunchedEffect bodies below cannot
    // call composable functions.
    val locationDenied = discoveryStringResource(R.string.discover_map_location_denied)
    val capacity = discoveryStringResource(R.string.discover_map_capacity)
    val errorMessage = discoveryStringResource(R.string.discover_map_error)
    LaunchedEffect(language) { onAction(DiscoveryMapAction.LanguageChanged(language)) }
    // This asks for location once on entry, while the state flag is still false. A new controller
    // instance restarts the effect, but it fires again only if the flag is still false.
    LaunchedEffect(locationBinding.controller, state.didRequestLocationOnEntry) {
        if (!state.didRequestLocationOnEntry) {
            onAction(DiscoveryMapAction.InitialLocationRequested)
            locationBinding.requestCurrentLocation()
        }
    }
    // Each increment of deniedRevision above zero shows another notice; zero means no denial has
    // happened.
    LaunchedEffect(locationBinding.controller.deniedRevision) {
        if (locationBinding.controller.deniedRevision > 0) {
            onToast(PulsingToastMessage(locationDenied, PulsingToastTone.Notice))
        }
    }
    // This runs on first composition with the default key of 0 and again whenever the host passes
    // a different key.
    LaunchedEffect(subscriptionRefreshKey) {
        onAction(DiscoveryMapAction.SubscriptionRefreshObserved(subscriptionRefreshKey))
    }
    // A null requirement is skipped, and the callback fires again only when the requirement value
    // changes.
    LaunchedEffect(state.subscriptionRequirement) {
        state.subscriptionRequirement?.let(onSubscriptionRequired)
    }
    LaunchedEffect(state.accessRestoredRevision) {
        if (state.accessRestoredRevision > 0L) {
            onSubscriptionAccessRestored()
            onAction(DiscoveryMapAction.AccessRestoredConsumed(state.accessRestoredRevision))
        }
    }
    // Zero means no feedback yet. Any nonzero revision shows at most one toast for the feedback
    // present when it changes.
    LaunchedEffect(state.feedbackRevision) {
        val revision = state.feedbackRevision
        if (revision == 0L) return@LaunchedEffect
        when (val feedback = state.feedback) {
            DiscoveryMapFeedback.Capacity ->
                onToast(PulsingToastMessage(capacity, PulsingToastTone.Notice))
            is DiscoveryMapFeedback.Error -> {
                // A null or blank message falls back to the generic error string.
                onToast(
                    PulsingToastMessage(
                        text = feedback.message?.takeIf { message -> message.isNotBlank() } ?: errorMessage,
                        tone = PulsingToastTone.Error,
                    )
                )
                if (feedback.showsNetworkDialog) {
                    // The host receives a retry lambda, and invoking it sends Reload.
                    onNetworkUnavailable {
                        onAction(DiscoveryMapAction.Reload)
                    }
                }
            }
            null -> Unit
        }
        // The consumed action is sent only when feedback was present; a null feedback leaves the
        // revision unacknowledged.
        if (state.feedback != null) onAction(DiscoveryMapAction.FeedbackConsumed(revision))
    }
}
