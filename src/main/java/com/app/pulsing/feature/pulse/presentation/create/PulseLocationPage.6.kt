package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.rememberCameraPositionState

// Map that keeps its camera and the pulse location answer in step.
@Composable
private fun PulseGoogleMap(
    area: Boolean,
    answer: PulseLocationAnswer,
    isPersian: Boolean,
    isMyLocationEnabled: Boolean,
    onAnswerChange: (PulseLocationAnswer) -> Unit,
    onGestureActiveChange: (Boolean) -> Unit,
) {
    val coordinate = answer.coordinateOrDefault(isPersian)
    val context = LocalContext.current
    // A background luminance below 0.5 counts as a dark theme. Only then is the dark map style
    // passed to the map.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val mapStyleOptions = remember(context) {
        MapStyleOptions.loadRawResourceStyle(context, R.raw.google_map_dark_style)
    }
    val isMapLoaded = remember { mutableStateOf(false) }
    val fittedAreaRadiusMeters = remember { mutableStateOf<Int?>(null) }
    val cameraCommitGate = remember { PulseMapCameraCommitGate() }
    // newLatLngBounds takes its padding in pixels, so the dp value is converted for the current
    // density.
    val areaViewportPaddingPx = LocalDensity.current.roundToPx(AreaViewportPadding)
    val cameraPositionState = rememberCameraPositionState {
        initCameraPosition(coordinate, this)
    }
    val areaRadiusMeters = (answer as? PulseLocationAnswer.Area)?.radiusMeters

    // Once the map has loaded, center it on the answer; when the area radius
    // changes, fit the area bounds first.
    LaunchedEffect(
        isMapLoaded.value,
        coordinate,
        area,
        areaRadiusMeters,
        areaViewportPaddingPx,
    ) {
        // Camera updates wait for onMapLoaded because bounds-based updates need the map to have
        // been laid out.
        if (!isMapLoaded.value) return@LaunchedEffect
        val target = LatLng(coordinate.latitude, coordinate.longitude)
        // Fit bounds only in area mode, and only for a radius not fitted yet. Otherwise plain
        // centering keeps the user's current zoom.
        if (!area || areaRadiusMeters == null || fittedAreaRadiusMeters.value == areaRadiusMeters) {
            // Center the target whenever it changed.
            if (cameraPositionState.position.target != target) {
                cameraPositionState.animate(CameraUpdateFactory.newLatLng(target))
            }
        } else {
            // Recorded before animating, so a relaunch during the animation (for example, a new
            // coordinate) only re-centers and does not fit the same radius again.
            fittedAreaRadiusMeters.value = areaRadiusMeters
            cameraPositionState.animate(
                CameraUpdateFactory.newLatLngBounds(
                    pulseAreaViewportBounds(
                        coordinate,
                        areaRadiusMeters,
                    ).toLatLngBounds(),
                    areaViewportPaddingPx,
                ),
            )
            // Keep the bounds-based zoom, then center on the selected place
            // at that exact zoom level.
            cameraPositionState.move(
                CameraUpdateFactory.newLatLngZoom(
                    target,
                    cameraPositionState.position.zoom,
                ),
            )
        }

        // Leaving area mode forgets the fitted radius, so returning to area mode fits the bounds
        // again even if the radius is unchanged.
        if (!area) {
            fittedAreaRadiusMeters.value = null
        }
    }

    // Report the camera's settled center back into the answer.
    LaunchedEffect(
        cameraPositionState.isMoving,
        cameraPositionState.cameraMoveStartedReason,
        answer,
    ) {
        // For any other answer kind, the gate is cleared so no half-seen gesture carries over into
        // the next Point or Area answer.
        if (answer !is PulseLocationAnswer.Point && answer !is PulseLocationAnswer.Area) {
            cameraCommitGate.reset()
            return@LaunchedEffect
        }
        val shouldCommitAnswer = cameraCommitGate.onCameraState(
            cameraPositionState.isMoving,
            cameraPositionState.cameraMoveStartedReason,
        )
        if (shouldCommitAnswer) {
            val center = cameraPositionState.position.target
            val settledCoordinate = PulseCoordinate(
                latitude = center.latitude,
                longitude = center.longitude,
            )
            if (area) {
                // Switching from a point to an area starts with a 1000 m radius.
                val settledRadius = (answer as? PulseLocationAnswer.Area)?.radiusMeters ?: 1000
                onAnswerChange(
                    (answer as? PulseLocationAnswer.Area)?.copy(coordinate = settledCoordinate)
                        ?: PulseLocationAnswer.Area(
                            coordinate = settledCoordinate,
                            radiusMeters = settledRadius
                        )
                )
            } else {
                onAnswerChange(
                    (answer as? PulseLocationAnswer.Point)?.copy(coordinate = settledCoordinate)
                        ?: PulseLocationAnswer.Point(settledCoordinate, null)
                )
            }
        }
    }

    GoogleMap(
        modifier = Modifier
            .fillMaxWidth()
            .height(MapHeight)
            .observeMapGestures(onGestureActiveChange = onGestureActiveChange),
        cameraPositionState = cameraPositionState,
        properties = MapProperties(
            isMyLocationEnabled = isMyLocationEnabled,
            mapStyleOptions = mapStyleOptions.takeIf { isDark },
        ),
        uiSettings = MapUiSettings(
            compassEnabled = false,
            mapToolbarEnabled = false,
            myLocationButtonEnabled = false,
            zoomControlsEnabled = false,
        ),
        onMapLoaded = remember { { isMapLoaded.value = true } },
    ) {
        mapContent(
            area,
            cameraPositionState,
            answer,
        )
    }
}

private val MapHeight = 344.dp

private val AreaViewportPadding = 32.dp
