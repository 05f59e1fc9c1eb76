package com.app.pulsing.feature.pulse.presentation.create

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer
import com.app.pulsing.feature.pulse.domain.model.PulsePlaceSuggestion

private val MapHeight = 344.dp

/**
 * Map picker for a point or an area. In area mode it also shows a radius picker above the map.
 */
@Composable
private fun PulseMapPicker(
    isArea: Boolean,
    answer: PulseLocationAnswer?,
    selectedPlace: String,
    suggestions: List<PulsePlaceSuggestion>,
    showSuggestions: Boolean,
    query: String,
    onQueryChange: (String) -> Unit,
    onSuggestionSelected: (Int) -> Unit,
    onChangeMethod: () -> Unit,
    onUpdate: (PulseLocationAnswer) -> Unit,
    onMapMoving: (Boolean) -> Unit,
) {
    val copy = LocalPulseCreationCopy.current
    val context = LocalContext.current
    // Read only on first composition; afterwards only the permission result changes it.
    var locationGranted by remember {
        mutableStateOf(context.hasForegroundLocationPermission())
    }
    // Bumped to request the current location; 0 means nothing has been requested yet.
    var currentLocationRequestToken by remember { mutableIntStateOf(0) }
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
    ) { permissions ->
        val granted = permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
            permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true
        // A denial also resets this flag, which is passed to the map.
        locationGranted = granted
        if (granted) {
            // Bumping after a grant lets the tap that opened the prompt still move to the current
            // location.
            currentLocationRequestToken += 1
        }
    }
    // Keyed on the token, so each bump restarts the fetch, and an unchanged token does not refetch
    // on recomposition.
    LaunchedEffect(currentLocationRequestToken) {
        // The token starts at 0, so nothing is fetched on first composition; a fetch needs a tap
        // or a fresh grant.
        if (currentLocationRequestToken == 0 || !locationGranted) return@LaunchedEffect
        // With no last known coordinate, the effect ends and the answer stays as it is.
        val coordinate = context.lastKnownCoordinate() ?: return@LaunchedEffect
        if (isArea) {
            // A null result here means the answer is missing or in point mode, so a new area is
            // built.
            val currentArea = answer as? PulseLocationAnswer.Area
            // An existing area keeps its radius and only moves its center. A new area starts with
            // a 1,000 m radius.
            onUpdate(
                currentArea
                    ?.copy(center = coordinate)
                    ?: PulseLocationAnswer.Area(
                        center = coordinate,
                        radiusMeters = currentArea?.radiusMeters ?: 1_000,
                    ),
            )
        } else {
            // An existing point keeps its second field. Otherwise a new point starts with that
            // field null.
            onUpdate(
                (answer as? PulseLocationAnswer.Point)?.copy(coordinate = coordinate)
                    ?: PulseLocationAnswer.Point(coordinate, null),
            )
        }
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PulseSectionTitle(
            title = if (isArea) {
                copy.text(R.string.pulse_creation_location_area_heading)
            } else {
                copy.text(R.string.pulse_creation_location_point_heading)
            },
            actionLabel = copy.text(R.string.pulse_creation_change_method),
            onAction = onChangeMethod,
            supporting = copy.text(R.string.pulse_creation_location_map_supporting),
        )
        if (isArea) {
            PulseRadiusPicker(
                answer = answer,
                onUpdate = onUpdate,
            )
        }
        Spacer(Modifier.size(12.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(MapHeight)
                .clip(RoundedCornerShape(24.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.72f)),
            contentAlignment = Alignment.TopStart,
        ) {
            PulseGoogleMap(
                isArea = isArea,
                answer = answer,
                isPersian = copy.isPersian,
                locationGranted = locationGranted,
                onUpdate = onUpdate,
                onMapMoving = onMapMoving,
            )
            // Drawn after the map so the pin sits on top at the map's center.
            PulseCenterPin(modifier = Modifier.align(Alignment.Center))
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(16.dp)
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surface)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        role = Role.Button,
                        onClick = {
                            if (locationGranted) {
                                // Each tap bumps the token, so a repeat tap fetches again.
                                currentLocationRequestToken += 1
                            } else {
                                permissionLauncher.launch(
                                    arrayOf(
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                    ),
                                )
                            }
                        },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = PulseCreateIcons.currentLocation,
                    contentDescription = copy.text(R.string.pulse_creation_current_location),
                    modifier = Modifier.size(22.dp),
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            }
        }
    }
}
