/*
 * Builds the discovery map screen: a scaffold with a top bar, the map content with its overlays,
 * and a top toast drawn over everything. The camera state lives here, so a jump to the current
 * location can animate it whenever the location revision changes. Selecting a pulse goes to the
 * caller as a DiscoveryMapAction, while the chosen city aggregate is kept in local saveable state.
 * The map canvas reports the selected marker's screen offset, which popupTopLeft turns into the
 * popup's top-left corner, placed below or above the marker and kept inside the margins.
 */
package com.app.pulsing.feature.discover.presentation.map

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.core.designsystem.toast.PulsingTopToast
import com.app.pulsing.core.designsystem.toast.PulsingToastMessage
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.domain.model.DiscoveryCoordinate
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapItem
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import kotlin.math.roundToInt

@Composable
fun DiscoveryMapScreen(
    state: DiscoveryMapUiState,
    language: AppLanguage,
    showCanvasLabels: Boolean,
    showBottomControls: Boolean,
    locationCoordinate: DiscoveryCoordinate?,
    locationCoordinateRevision: Int,
    toastMessage: PulsingToastMessage?,
    onAction: (DiscoveryMapAction) -> Unit,
    onBack: () -> Unit,
    onSettings: () -> Unit,
    onHelp: () -> Unit,
    onImmediateHelp: () -> Unit,
    onCurrentLocation: () -> Unit,
    onProfile: (String) -> Unit,
    onToastDismiss: () -> Unit,
    onFilter: () -> Unit,
    modifier: Modifier = Modifier,
    rendersLiveMap: Boolean = true,
    markerOffset: IntOffset? = null
) {
    // The camera state is created at screen level and handed down, so both the location effect
    // below and the canvas drive the same camera.
    val cameraState = rememberDiscoveryMapCameraState(language)
    // Keyed on markerOffset, so a new offset from the caller resets the popup position; otherwise
    // the canvas updates it through onMarkerOffsetChange.
    var popupOffset by remember(markerOffset) { mutableStateOf(markerOffset) }

    // Keyed only on the revision, so asking again for the same coordinate with a higher revision
    // animates the camera again.
    LaunchedEffect(locationCoordinateRevision) {
        val coordinate = locationCoordinate ?: return@LaunchedEffect
        // Revision 0 is skipped, so no jump happens before any location request; the preview mode
        // skips it too because it has no live camera.
        if (locationCoordinateRevision != 0 && rendersLiveMap) {
            // Selection is cleared before moving, so the popup does not stay pinned to a marker
            // that is about to move on screen.
            onAction(DiscoveryMapAction.ClearSelection)
            // runCatching catches any exception from animate, cancellation included, so the effect
            // simply ends instead of throwing.
            runCatching {
                cameraState.animate(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(coordinate.latitude, coordinate.longitude),
                        CurrentLocationZoom
                    )
                )
            }
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        // contentWindowInsets are zeroed, so the only padding given to the content is what the
        // scaffold takes for its top bar.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                PulsingModalTopNavigationBar(
                    backContentDescription = discoveryStringResource(R.string.discover_map_back),
                    settingsContentDescription = discoveryStringResource(R.string.discover_map_settings),
                    helpContentDescription = discoveryStringResource(R.string.discover_map_help),
                    onBack = onBack,
                    onSettings = onSettings,
                    onHelp = onHelp
                )
            },
            containerColor = MaterialTheme.colorScheme.background,
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { contentPadding ->
            DiscoveryMapContent(
                state = state,
                language = language,
                showCanvasLabels = showCanvasLabels,
                showBottomControls = showBottomControls,
                cameraState = cameraState,
                markerOffset = popupOffset,
                onMarkerOffsetChange = { popupOffset = it },
                onAction = onAction,
                onCurrentLocation = onCurrentLocation,
                onProfile = onProfile,
                onImmediateHelp = onImmediateHelp,
                onFilter = onFilter,
                rendersLiveMap = rendersLiveMap,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(contentPadding)
            )
        }
        // Placed after the Scaffold inside the same Box, so the toast is drawn on top of the map
        // and the top bar.
        PulsingTopToast(
            message = toastMessage,
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 12.dp, vertical = 12.dp),
            onDismiss = onToastDismiss
        )
    }
}

/**
 * Lays out the map and its overlays and keeps pulse selection and city aggregate selection
 * mutually exclusive.
 */
@Composable
private fun DiscoveryMapContent(
    state: DiscoveryMapUiState,
    language: AppLanguage,
    showCanvasLabels: Boolean,
    showBottomControls: Boolean,
    cameraState: CameraPositionState,
    markerOffset: IntOffset?,
    onMarkerOffsetChange: (IntOffset?) -> Unit,
    onAction: (DiscoveryMapAction) -> Unit,
    onCurrentLocation: () -> Unit,
    onProfile: (String) -> Unit,
    onImmediateHelp: () -> Unit,
    onFilter: () -> Unit,
    rendersLiveMap: Boolean,
    modifier: Modifier
) {
    // Recomputed only when the items or the represented flag change, not on every recomposition.
    val visualItems = remember(state.items, state.allMatchingPulsesRepresented) {
        discoveryMapVisualItems(state.items, state.allMatchingPulsesRepresented)
    }
    // rememberSaveable keeps the open aggregate across configuration changes. Only the id is
    // stored, and the aggregate is looked up again from the current visual items.
    var selectedCityAggregateId by rememberSaveable { mutableStateOf<String?>(null) }
    val selectedCityAggregate = visualItems.filterIsInstance<DiscoveryMapVisualItem.CityAggregate>()
        .firstOrNull { it.id == selectedCityAggregateId }

    // If a refresh drops the stored aggregate from visualItems, the id is reset so the sheet does
    // not come back later for an aggregate that is gone.
    LaunchedEffect(selectedCityAggregateId, selectedCityAggregate) {
        if (selectedCityAggregateId != null && selectedCityAggregate == null) {
            selectedCityAggregateId = null
        }
    }

    // BoxWithConstraints provides maxWidth and maxHeight, which the popup needs to clamp its
    // position.
    BoxWithConstraints(modifier = modifier) {
        // Each selection callback clears the other kind of selection and the marker offset, so at
        // most one of popup and sheet is meant to be open.
        if (rendersLiveMap) {
            DiscoveryMapCanvas(
                language = language,
                visualItems = visualItems,
                selectedPulseId = state.selectedPulseId,
                selectedCityId = selectedCityAggregateId,
                isMyLocationEnabled = showCanvasLabels,
                cameraState = cameraState,
                onViewportIdle = { onAction(DiscoveryMapAction.ViewportIdle(it)) },
                onPulseSelected = { marker ->
                    selectedCityAggregateId = null
                    onMarkerOffsetChange(null)
                    onAction(DiscoveryMapAction.PulseTapped(marker))
                },
                onCityAggregateSelected = { aggregateId ->
                    onMarkerOffsetChange(null)
                    onAction(DiscoveryMapAction.ClearSelection)
                    selectedCityAggregateId = aggregateId
                },
                onSelectionCleared = {
                    selectedCityAggregateId = null
                    onMarkerOffsetChange(null)
                    onAction(DiscoveryMapAction.ClearSelection)
                },
                onSelectedPointChanged = onMarkerOffsetChange,
                modifier = Modifier.fillMaxSize()
            )
        } else {
            // Static placeholder. It reports no viewport or marker events, so popup placement here
            // depends only on the markerOffset passed to the screen.
            DiscoveryMapPreviewCanvas()
        }

        DiscoveryMapHeader(
            hasActiveFilters = state.hasActiveFilters,
            onFilter = onFilter,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(horizontal = 18.dp, vertical = 16.dp)
        )
        DiscoveryMapBottomControls(
            isLoading = showBottomControls,
            onCurrentLocation = onCurrentLocation,
            modifier = Modifier.align(Alignment.BottomCenter)
        )
        // During a refresh the indicator sits 78dp above the bottom so it clears the bottom
        // controls; during a full load it is centred.
        DiscoveryMapLoadingOverlay(
            isOverlay = state.isLoading,
            isLoading = state.isRefreshing,
            modifier = if (state.isRefreshing) {
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 78.dp)
            } else {
                Modifier.align(Alignment.Center)
            }
        )
        // Hidden while loading, so the retry prompt and the loading overlay never show at the same
        // time.
        DiscoveryMapBlockingError(
            visible = state.hasBlockingError && !state.isLoading,
            onRetry = { onAction(DiscoveryMapAction.Reload) },
            modifier = Modifier.align(Alignment.Center)
        )
        // Drawn after the canvas and header, so it sits above them; the aggregate sheet below is
        // drawn last.
        DiscoverySelectedPopup(
            state = state,
            language = language,
            markerOffset = markerOffset,
            containerWidth = maxWidth,
            containerHeight = maxHeight,
            onAction = onAction,
            onProfile = onProfile
        )
        selectedCityAggregate?.let { aggregate ->
            DiscoveryCityAggregateSheet(
                aggregate = aggregate,
                language = language,
                onDismiss = { selectedCityAggregateId = null },
                onProfile = { pulseId ->
                    selectedCityAggregateId = null
                    onProfile(pulseId)
                },
                onImmediateHelp = onImmediateHelp
            )
        }
    }
}

/**
 * Shows the selected pulse's card next to its marker, animating in and out.
 */
@Composable
private fun DiscoverySelectedPopup(
    state: DiscoveryMapUiState,
    language: AppLanguage,
    markerOffset: IntOffset?,
    containerWidth: Dp,
    containerHeight: Dp,
    onAction: (DiscoveryMapAction) -> Unit,
    onProfile: (String) -> Unit
) {
    // Looked up in the raw items by id; if no pulse matches selectedPulseId, the popup stays
    // hidden.
    val selectedPulse = state.items
        .filterIsInstance<DiscoveryMapItem.Pulse>()
        .firstOrNull { it.id == state.selectedPulseId }
    val density = LocalDensity.current
    val expanded = state.isPopupExpanded
    // Container sizes are converted from dp to px with the current density, because marker offsets
    // are in pixels.
    val popupOffset = remember(markerOffset, expanded, containerWidth, containerHeight, density) {
        markerOffset?.let {
            popupTopLeft(
                marker = it,
                containerWidth = with(density) { containerWidth.toPx() },
                containerHeight = with(density) { containerHeight.toPx() },
                expanded = expanded,
                density = density.density
            )
        }
    }

    // Needs both a pulse and a position. The offset lambda uses IntOffset.Zero whenever
    // popupOffset is null.
    AnimatedVisibility(
        visible = selectedPulse != null && popupOffset != null,
        modifier = Modifier.offset { popupOffset ?: IntOffset.Zero },
        enter = fadeIn(animationSpec = tween(220)) + scaleIn(
            animationSpec = tween(220),
            initialScale = 0.96f
        ),
        exit = fadeOut(animationSpec = tween(180)) + scaleOut(
            animationSpec = tween(180),
            targetScale = 0.96f
        )
    ) {
        // Null-checked again because the content can still be composed while the exit animation
        // runs.
        selectedPulse?.let { pulse ->
            DiscoveryMapPopup(
                card = pulse.card,
                language = language,
                expanded = expanded,
                onClick = { onAction(DiscoveryMapAction.TogglePopup) },
                onProfile = onProfile
            )
        }
    }
}

/**
 * Shown instead of the live map when rendersLiveMap is false.
 */
@Composable
private fun DiscoveryMapPreviewCanvas() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(pulsingDiscoveryColors.strongSurface),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_discover_map),
            contentDescription = null,
            modifier = Modifier.size(34.dp),
            tint = pulsingDiscoveryColors.secondaryText
        )
    }
}

// Places the popup below the marker when it fits, otherwise above it, clamped inside the container margins.
private fun popupTopLeft(
    marker: IntOffset,
    containerWidth: Float,
    containerHeight: Float,
    expanded: Boolean,
    density: Float
): IntOffset {
    // Every size is in dp multiplied by density. Example at density 2 in a 1080x1920 container:
    // width 584, collapsed height 212, margin 36, top margin 328, gap 52.
    val popupWidth = 292f * density
    val popupHeight = (if (expanded) 180f else 106f) * density
    val sideMargin = 18f * density
    // This larger top margin keeps the popup below the header area.
    val topSafeMargin = 164f * density
    val markerGap = 26f * density
    val minCenterX = sideMargin + popupWidth / 2f
    val maxCenterX = containerWidth - sideMargin - popupWidth / 2f
    // The centre is kept so the popup's edges stay inside the side margins. Example: minCenterX
    // 328, maxCenterX 752, so a marker at x=100 gives centre 328 and left edge 36.
    val centerX = if (maxCenterX >= minCenterX) {
        marker.x.toFloat().coerceIn(minCenterX, maxCenterX)
    } else {
        // If the container is narrower than the popup plus both margins, the popup is simply
        // centred horizontally.
        containerWidth / 2f
    }
    // These are the two candidate centres, one gap below the marker and one gap above it.
    val bottomCenterY = marker.y.toFloat() + markerGap + popupHeight / 2f
    val topCenterY = marker.y.toFloat() - markerGap - popupHeight / 2f
    val minCenterY = topSafeMargin + popupHeight / 2f
    val maxCenterY = containerHeight - sideMargin - popupHeight / 2f
    val centerY = if (maxCenterY >= minCenterY) {
        // Below is chosen when the popup's bottom edge plus the margin fits. Example: marker
        // y=1800 gives bottomCenterY 1958, and 1958+106+36=2100 is more than 1920, so above is
        // used: 1800-52-106=1642.
        val preferredCenterY = if (bottomCenterY + popupHeight / 2f + sideMargin <= containerHeight) {
            bottomCenterY
        } else {
            topCenterY
        }
        // Clamped between 434 and 1778 in the example, so 1642 stays as it is and the top edge
        // ends up at 1536.
        preferredCenterY.coerceIn(minCenterY, maxCenterY)
    } else {
        // If the height cannot hold the popup between the top and bottom margins, the popup is
        // centred vertically.
        containerHeight / 2f
    }
    // The centre is converted back to a top-left corner and rounded to whole pixels for
    // Modifier.offset.
    return IntOffset(
        x = (centerX - popupWidth / 2f).roundToInt(),
        y = (centerY - popupHeight / 2f).roundToInt()
    )
}

/**
 * Zoom level used when the camera jumps to the current location.
 */
private const val CurrentLocationZoom = 14f
