/*
 * Draws the discovery map with the Maps Compose library, placing one marker per visual item and
 * reporting camera and selection changes back to the caller through callbacks. DiscoveryMapCanvas
 * finds the selected pulse's coordinate among the visual items and passes it to CameraObserver. It
 * then builds markers for server items and for city aggregates. CameraObserver waits until the map
 * reports it has loaded, sends a viewport request whenever the camera comes to rest, clears the
 * selection when a user gesture starts, and projects the selected pulse to screen pixels on every
 * camera move. Clicking a cluster that can expand animates the shared camera state to the
 * cluster's bounds.
 */
package com.app.pulsing.feature.discover.presentation.map

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.domain.model.DiscoveryClientAction
import com.app.pulsing.feature.discover.domain.model.DiscoveryCoordinate
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapBounds
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapItem
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapViewportRequest
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.PointOfInterest
import com.google.maps.android.compose.CameraMoveStartedReason
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.MarkerComposable
import com.google.maps.android.compose.rememberUpdatedMarkerState
import kotlinx.coroutines.launch

/**
 * Start coordinate used when the app language is Persian, returned by
 * initialDiscoveryMapCoordinate.
 */
private val InitialPersianDiscoveryMapCoordinate = DiscoveryCoordinate(
    longitude = 51.3890,
    latitude = 35.6892
)

/**
 * Start coordinate used when the app language is English.
 */
private val InitialEnglishDiscoveryMapCoordinate = DiscoveryCoordinate(
    longitude = 55.2708,
    latitude = 25.2048
)

@Composable
fun rememberDiscoveryMapCameraState(language: AppLanguage): CameraPositionState {
    // The Saver keeps the camera position across configuration changes and process recreation. The
    // language-based coordinate and zoom 10 are used only when the state is first created, because
    // language is not a key here, so a later language change does not move an existing camera.
    return rememberSaveable(saver = CameraPositionState.Saver) {
        CameraPositionState().apply {
            position = CameraPosition.fromLatLngZoom(
                initialDiscoveryMapCoordinate(language).latLng(),
                10f
            )
        }
    }
}

@Composable
fun DiscoveryMapCanvas(
    language: AppLanguage,
    visualItems: List<DiscoveryMapVisualItem>,
    selectedPulseId: String?,
    selectedCityId: String?,
    isMyLocationEnabled: Boolean,
    cameraState: CameraPositionState,
    onViewportIdle: (DiscoveryMapViewportRequest) -> Unit,
    onPulseSelected: (String) -> Unit,
    onCityAggregateSelected: (String) -> Unit,
    onSelectionCleared: () -> Unit,
    onSelectedPointChanged: (IntOffset?) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    // 72dp is converted to pixels for the current density and used as edge padding when fitting a
    // cluster's bounds, so the fitted markers stay clear of the screen edges.
    val clusterPaddingPixels = with(density) {
        72.dp.roundToPx()
    }
    // The dark map style is only applied when the theme background is dark.
    val useDarkMapStyle = MaterialTheme.colorScheme.background.luminance() < 0.5f
    // The style JSON is read from the raw resource once per context rather than on every
    // recomposition.
    val darkMapStyle = remember(context) {
        MapStyleOptions.loadRawResourceStyle(context, R.raw.discovery_map_dark_style)
    }
    // Set only by onMapLoaded. CameraObserver restarts on this flag and reports no viewport or
    // projected point while it is false.
    var isMapLoaded by remember { mutableStateOf(false) }
    // Only server items of the Pulse kind are searched. A null or unmatched selectedPulseId gives
    // null, and CameraObserver then reports a null screen point.
    val selectedPulseCoordinate = visualItems
        .asSequence()
        .filterIsInstance<DiscoveryMapVisualItem.Server>()
        .map { it.item }
        .filterIsInstance<DiscoveryMapItem.Pulse>()
        .firstOrNull { it.id == selectedPulseId }
        ?.coordinate

    CameraObserver(
        cameraState = cameraState,
        isMapLoaded = isMapLoaded,
        selectedPulseCoordinate = selectedPulseCoordinate,
        onViewportIdle = onViewportIdle,
        onGestureStarted = onSelectionCleared,
        onSelectedPointChanged = onSelectedPointChanged
    )

    // Tapping empty map or a point of interest clears the selection. These lambdas are remembered
    // against the callback so the map receives the same instances across recompositions.
    GoogleMap(
        modifier = modifier,
        cameraPositionState = cameraState,
        contentDescription = discoveryStringResource(R.string.discover_map_canvas),
        properties = MapProperties(
            mapStyleOptions = if (useDarkMapStyle) darkMapStyle else null,
            isMyLocationEnabled = isMyLocationEnabled,
            maxZoomPreference = 20f
        ),
        uiSettings = MapUiSettings(
            compassEnabled = false,
            indoorLevelPickerEnabled = false,
            mapToolbarEnabled = false,
            myLocationButtonEnabled = false,
            rotationGesturesEnabled = false,
            tiltGesturesEnabled = false,
            zoomControlsEnabled = false
        ),
        contentPadding = PaddingValues(bottom = 70.dp),
        onMapClick = remember(onSelectionCleared) { { _: LatLng -> onSelectionCleared() } },
        onMapLoaded = remember { { isMapLoaded = true } },
        onPOIClick = remember(onSelectionCleared) { { _: PointOfInterest -> onSelectionCleared() } }
    ) {
        // Selection is matched by id. Server items are compared with selectedPulseId and
        // aggregates with selectedCityId, so a pulse and a city can each show as selected at the
        // same time.
        visualItems.forEach { visualItem ->
            when (visualItem) {
                is DiscoveryMapVisualItem.Server -> {
                    DiscoveryServerMapMarker(
                        item = visualItem.item,
                        language = language,
                        isSelected = visualItem.id == selectedPulseId,
                        onPulseSelected = onPulseSelected,
                        onSelectionCleared = onSelectionCleared,
                        onBoundsRequested = remember(coroutineScope, cameraState, clusterPaddingPixels) {
                            { bounds ->
                                coroutineScope.launch {
                                    // Any exception thrown by the camera animation is caught and
                                    // dropped inside the launched coroutine instead of
                                    // propagating.
                                    runCatching {
                                        cameraState.animate(
                                            CameraUpdateFactory.newLatLngBounds(
                                                bounds.latLngBounds(),
                                                clusterPaddingPixels
                                            )
                                        )
                                    }
                                }
                                // The trailing Unit makes the lambda return Unit instead of the
                                // Job from launch, matching the onBoundsRequested type.
                                Unit
                            }
                        }
                    )
                }

                is DiscoveryMapVisualItem.CityAggregate -> {
                    DiscoveryCityAggregateMapMarker(
                        aggregate = visualItem,
                        language = language,
                        isSelected = visualItem.id == selectedCityId,
                        onCityAggregateSelected = onCityAggregateSelected
                    )
                }
            }
        }
    }
}

@Composable
private fun DiscoveryCityAggregateMapMarker(
    aggregate: DiscoveryMapVisualItem.CityAggregate,
    language: AppLanguage,
    isSelected: Boolean,
    onCityAggregateSelected: (String) -> Unit
) {
    // The marker kind is one of the MarkerComposable keys, so a change in count or city name
    // redraws the marker bitmap.
    val markerKind = DiscoveryMapMarkerKind.CityAggregate(
        count = aggregate.exactCount,
        cityName = aggregate.cityName
    )
    // When exactCount is present, the description names both the count and the city. When it is
    // null, it falls back to a string that takes only the city name.
    val contentDescription = aggregate.exactCount?.let { exactCount ->
        discoveryStringResource(
            R.string.discover_map_marker_city_aggregate,
            exactCount,
            aggregate.cityName
        )
    } ?: discoveryStringResource(
        R.string.discover_pulses_title,
        aggregate.cityName
    )

    // MarkerComposable draws its content into a marker bitmap and redraws it only when one of the
    // keys changes. Language is included so that localized content is redrawn when the language
    // changes.
    MarkerComposable(
        keys = arrayOf(aggregate.id, markerKind, isSelected, language),
        state = rememberUpdatedMarkerState(position = aggregate.coordinate.latLng()),
        contentDescription = contentDescription,
        anchor = Offset(0.5f, 0.38f),
        zIndex = if (isSelected) 3f else 1.5f,
        onClick = remember(onCityAggregateSelected, aggregate) {
            {
                onCityAggregateSelected(aggregate.id)
                // Returning true consumes the click, so the map's default marker handling, such as
                // its info window and camera move, does not run.
                true
            }
        }
    ) {
        DiscoveryMapMarkerVisual(
            kind = markerKind,
            isLarge = isSelected
        )
    }
}

@Composable
private fun DiscoveryServerMapMarker(
    item: DiscoveryMapItem,
    language: AppLanguage,
    isSelected: Boolean,
    onPulseSelected: (String) -> Unit,
    onSelectionCleared: () -> Unit,
    onBoundsRequested: (DiscoveryMapBounds) -> Unit
) {
    val coordinate = item.coordinate.latLng()
    // A pulse is drawn as gold only when its owner's subscription tier is Gold. Clusters carry
    // their count and a flag for whether the count is only a lower bound.
    val markerKind = when (item) {
        is DiscoveryMapItem.Cluster -> DiscoveryMapMarkerKind.Cluster(
            count = item.count,
            isLowerBound = item.countIsLowerBound
        )

        is DiscoveryMapItem.Pulse -> DiscoveryMapMarkerKind.Pulse(
            isGold = item.card.owner.subscriptionTier == DiscoveryTier.Gold
        )
    }

    MarkerComposable(
        keys = arrayOf(item.id, markerKind, isSelected, language),
        state = rememberUpdatedMarkerState(position = coordinate),
        contentDescription = item.markerDescription(),
        anchor = if (markerKind is DiscoveryMapMarkerKind.Cluster) Offset(0.5f, 0.67f) else Offset(0.5f, 0.5f),
        zIndex = if (isSelected) 2f else 1f,
        onClick = remember(item, onPulseSelected, onSelectionCleared, onBoundsRequested) {
            {
                // A pulse click selects that pulse. A cluster click always clears the selection
                // first. Only clusters that can expand and whose action is FitBoundsAndReload then
                // ask for a camera fit. Any other cluster does nothing more.
                when (item) {
                    is DiscoveryMapItem.Pulse -> onPulseSelected(item.id)
                    is DiscoveryMapItem.Cluster -> {
                        onSelectionCleared()
                        if (item.canExpand && item.clientAction == DiscoveryClientAction.FitBoundsAndReload) {
                            onBoundsRequested(item.bounds)
                        } else {
                            Unit
                        }
                    }
                }
                true
            }
        }
    ) {
        DiscoveryMapMarkerVisual(kind = markerKind, isLarge = isSelected)
    }
}

/**
 * A pulse is described by its title path joined with " | ", so titles A and B read "A | B". For a
 * cluster, 50 becomes "50+" when the count is a lower bound.
 */
@Composable
private fun DiscoveryMapItem.markerDescription(): String {
    return when (this) {
        is DiscoveryMapItem.Pulse -> card.pulse.titlePath.joinToString(" | ") { it.title }
        is DiscoveryMapItem.Cluster -> discoveryStringResource(
            R.string.discover_map_marker_cluster,
            if (countIsLowerBound) "$count+" else count.toString()
        )
    }
}

@Composable
private fun CameraObserver(
    cameraState: CameraPositionState,
    isMapLoaded: Boolean,
    selectedPulseCoordinate: DiscoveryCoordinate?,
    onViewportIdle: (DiscoveryMapViewportRequest) -> Unit,
    onGestureStarted: () -> Unit,
    onSelectedPointChanged: (IntOffset?) -> Unit
) {
    // This effect restarts when the map loads. The first check covers a camera that is already at
    // rest, because the collector below reports only transitions.
    LaunchedEffect(cameraState, isMapLoaded) {
        if (isMapLoaded && !cameraState.isMoving) {
            cameraState.viewport()?.let(onViewportIdle)
        }

        // wasMoving holds the previous moving state between snapshots. The first snapshot matches
        // it, so it triggers nothing. Movement starting with reason GESTURE calls
        // onGestureStarted, movement stopping reports a viewport, and position changes while
        // moving trigger neither.
        var wasMoving = cameraState.isMoving
        snapshotFlow {
            CameraSnapshot(
                isMoving = cameraState.isMoving,
                reason = cameraState.cameraMoveStartedReason,
                position = cameraState.position
            )
        }
            .collect { snapshot ->
                if (!wasMoving && snapshot.isMoving && snapshot.reason == CameraMoveStartedReason.GESTURE) {
                    onGestureStarted()
                }
                if (wasMoving && !snapshot.isMoving) {
                    cameraState.viewport()?.let(onViewportIdle)
                }
                wasMoving = snapshot.isMoving
            }
    }

    // This effect restarts whenever the selected coordinate changes. If the map has not loaded or
    // nothing is selected, it reports null once and stops, so the caller can hide anything tied to
    // the point.
    LaunchedEffect(cameraState, isMapLoaded, selectedPulseCoordinate) {
        if (!isMapLoaded || selectedPulseCoordinate == null) {
            onSelectedPointChanged(null)
            return@LaunchedEffect
        }

        // The selected coordinate is projected again on every camera position change. A null
        // projection gives a null offset.
        snapshotFlow { cameraState.position }
            .collect {
                onSelectedPointChanged(
                    cameraState.projection
                        ?.toScreenLocation(selectedPulseCoordinate.latLng())
                        ?.let { point -> IntOffset(point.x, point.y) }
                )
            }
    }
}

/**
 * The min and max over all four visible corners give an axis-aligned box around the visible area.
 * For example, corner longitudes 10 and 12 and latitudes 40 and 41 give west 10, east 12, south 40
 * and north 41. Zoom is clamped to 0–20, matching the map's maxZoomPreference.
 */
private fun CameraPositionState.viewport(): DiscoveryMapViewportRequest? {
    val visibleRegion = projection?.visibleRegion ?: return null
    val corners = listOf(
        visibleRegion.nearLeft,
        visibleRegion.nearRight,
        visibleRegion.farLeft,
        visibleRegion.farRight
    )
    return DiscoveryMapViewportRequest(
        bounds = DiscoveryMapBounds(
            west = corners.minOf { it.longitude },
            south = corners.minOf { it.latitude },
            east = corners.maxOf { it.longitude },
            north = corners.maxOf { it.latitude }
        ),
        zoom = position.zoom.toDouble().coerceIn(0.0, 20.0)
    )
}

/**
 * LatLng takes latitude first, the reverse of DiscoveryCoordinate's longitude-then-latitude order.
 */
private fun DiscoveryCoordinate.latLng(): LatLng = LatLng(latitude, longitude)

/**
 * LatLngBounds is built from the south-west corner followed by the north-east corner.
 */
private fun DiscoveryMapBounds.latLngBounds(): LatLngBounds =
    LatLngBounds(
        LatLng(south, west),
        LatLng(north, east)
    )

/**
 * The when has no else branch, so it compiles only while these two branches cover every
 * AppLanguage value.
 */
fun initialDiscoveryMapCoordinate(language: AppLanguage): DiscoveryCoordinate = when (language) {
    AppLanguage.Persian -> InitialPersianDiscoveryMapCoordinate
    AppLanguage.English -> InitialEnglishDiscoveryMapCoordinate
}
