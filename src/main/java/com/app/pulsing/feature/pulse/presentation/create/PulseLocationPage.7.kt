package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.Circle
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.rememberCameraPositionState

/**
 * Shows the current radius and lets the user pick one of the fixed options. Picking an option
 * always produces an Area answer.
 */
@Composable
private fun PulseRadiusPicker(
    answer: PulseLocationAnswer,
    onAnswerChange: (PulseLocationAnswer) -> Unit,
) {
    val copy = LocalPulseCreationCopy.current
    var isRadiusMenuOpen by remember { mutableStateOf(false) }
    // Non-area answers show 1 km, the same fallback the map circle uses, so the OneKm entry
    // appears selected.
    val radiusMeters = (answer as? PulseLocationAnswer.Area)?.radiusMeters ?: 1_000

    Column {
        PulseSectionTitle(
            text = copy.text(R.string.pulse_creation_area_radius),
        )
        Box {
            PulseDropdownTrigger(
                label = radiusLabel(radiusMeters, copy),
                onClick = { isRadiusMenuOpen = true },
            )
            DropdownMenu(
                expanded = isRadiusMenuOpen,
                onDismissRequest = { isRadiusMenuOpen = false },
                containerColor = MaterialTheme.colorScheme.surfaceVariant,
            ) {
                // Each option keeps answer.center and replaces only the radius, turning any other
                // answer kind into an Area.
                PulseRadiusOption.entries.forEach { option ->
                    PulseDropdownMenuItem(
                        text = option.label(copy),
                        selected = ((answer as? PulseLocationAnswer.Area)?.radiusMeters ?: 1_000) == option.meters,
                        onClick = {
                            onAnswerChange(
                                PulseLocationAnswer.Area(
                                    center = answer.center,
                                    radiusMeters = option.meters,
                                ),
                            )
                            isRadiusMenuOpen = false
                        },
                    )
                }
            }
        }
    }
}

/**
 * Radii in meters, listed in menu order. Because the `when` in label is exhaustive, a new entry
 * will not compile until it has a label.
 */
private enum class PulseRadiusOption(
    val meters: Int,
) {
    OneHundred(100),
    FiveHundred(500),
    OneKm(1_000),
    ThreeKm(3_000),
    FiveKm(5_000),
    TenKm(10_000),
    ;

    fun label(copy: PulseCreationCopy): String = when (this) {
        OneHundred -> copy.text(R.string.pulse_creation_radius_100)
        FiveHundred -> copy.text(R.string.pulse_creation_radius_500)
        OneKm -> copy.text(R.string.pulse_creation_radius_1km)
        ThreeKm -> copy.text(R.string.pulse_creation_radius_3km)
        FiveKm -> copy.text(R.string.pulse_creation_radius_5km)
        TenKm -> copy.text(R.string.pulse_creation_radius_10km)
    }
}

/**
 * Lets the user confirm the selected area and adjust its radius.
 */
@Composable
private fun PulseRadiusConfigPage(
    answer: PulseLocationAnswer,
    onAnswerChange: (PulseLocationAnswer) -> Unit,
    modifier: Modifier = Modifier,
) {
    val copy = LocalPulseCreationCopy.current

    // imePadding comes before verticalScroll so the content can still scroll above the keyboard.
    Column(
        modifier = modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        PulseQuestionHeader(
            title = copy.text(R.string.pulse_creation_confirm_area),
            subtitle = copy.text(R.string.pulse_creation_selected_area),
        )
        PulseRadiusPicker(
            answer = answer,
            onAnswerChange = onAnswerChange,
        )
    }
}

@Composable
fun PulseGoogleMap(
    hasStartedLocationFlow: Boolean,
    coordinate: PulseCoordinate,
    answer: PulseLocationAnswer?,
    locationDeniedMessage: String,
    mapLoadFailedMessage: String,
    onCoordinateSelected: (PulseCoordinate) -> Unit,
    modifier: Modifier = Modifier,
) {
    var isMapLoaded by remember { mutableStateOf(false) }
    var hasMapError by remember { mutableStateOf(0) }
    // The initializer runs only when the state is first remembered, so a later change to
    // coordinate does not move the camera.
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(
            LatLng(coordinate.latitude, coordinate.longitude),
            13f,
        )
    }

    GoogleMap(
        modifier = modifier,
        cameraPositionState = cameraPositionState,
        properties = MapProperties(
            mapStyleOptions = pulseMapStyleOptions(),
        ),
        uiSettings = MapUiSettings(
            compassEnabled = true,
            myLocationButtonEnabled = false,
            zoomControlsEnabled = false,
        ),
        onMapLoaded = { isMapLoaded = true },
        onMapClick = { latLng ->
            onCoordinateSelected(
                PulseCoordinate(
                    latitude = latLng.latitude,
                    longitude = latLng.longitude,
                ),
            )
        },
    ) {
        if (hasStartedLocationFlow) {
            // The circle follows the camera centre; non-area answers fall back to 1 km.
            Circle(
                center = cameraPositionState.position.target,
                fillColor = PulsingColors.brandGreen.copy(alpha = 0.14f),
                radius = ((answer as? PulseLocationAnswer.Area)?.radiusMeters ?: 1_000).toDouble(),
                strokeColor = PulsingColors.brandGreen.copy(alpha = 0.56f),
                strokeWidth = 2f,
            )
        }
    }

    if (hasMapError > 0) {
        Text(
            text = mapLoadFailedMessage,
            color = PulsingColors.dangerRed,
            style = MaterialTheme.typography.bodyMedium,
        )
    }

    // The map is still drawn at the initial coordinate, without a circle, while this message
    // shows.
    if (!hasStartedLocationFlow) {
        Text(
            text = locationDeniedMessage,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
