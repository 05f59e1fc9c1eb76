package com.app.pulsing.feature.pulse.presentation.create

import android.Manifest
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.feature.pulse.domain.model.PulseCityCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulsePlaceSuggestion
import com.app.pulsing.feature.pulse.domain.model.PulseProvinceCatalog

/**
 * Location step of pulse creation. Which section shows depends on the chosen location mode, read
 * from the language-adjusted answers.
 */
@Composable
internal fun PulseLocationPage(
    answers: PulseCreationAnswers,
    catalog: PulseProvinceCatalog?,
    cities: PulseCityCatalog?,
    provinceName: String?,
    placeQuery: String,
    placeResults: List<PulsePlaceSuggestion>,
    isSearchingPlaces: Boolean,
    selectedPlaceName: String?,
    onSelectProvince: (String) -> Unit,
    onPlaceQueryChange: (String) -> Unit,
    onSelectPlace: (Int) -> Unit,
    onUpdate: (PulseCreationAnswers) -> Unit,
    onMapSearchVisibilityChange: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val copy = LocalPulseCreationCopy.current
    // Everything below renders these adjusted answers, not the raw ones, so the page never shows a
    // state the language policy would change.
    val locationAnswers = withPulseLocationLanguagePolicy(answers, copy.language)
    val mode = locationAnswers.location.mode()
    // Report the language-adjusted answers back when they differ from the given ones.
    LaunchedEffect(answers, copy.language) {
        // Reports only real changes. Once the caller passes the adjusted answers back, the effect
        // restarts, finds them equal and stops.
        if (locationAnswers != answers) {
            onUpdate(locationAnswers)
        }
    }
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        PulseCreationHeading(copy.featureTitle(PulseFeatureKey.Location), copy.featureSubtitle(PulseFeatureKey.Location))

        PulseReveal(visible = mode == null || mode == LocationMode.Anywhere) {
            pulseLocationModeContent(copy, mode, onUpdate, locationAnswers)
        }

        // Point and Area modes without a catalog location first go through area selection. The
        // next section takes over once one is set, so exactly one of the two shows.
        PulseReveal(visible = mode == LocationMode.City || ((mode == LocationMode.Point || mode == LocationMode.Area) && !locationAnswers.location.hasCatalogLocation())) {
            pulseLocationAreaContent(locationAnswers, catalog, cities, provinceName, onSelectProvince, onUpdate)
        }
        PulseReveal(visible = (mode == LocationMode.Point || mode == LocationMode.Area) && locationAnswers.location.hasCatalogLocation()) {
            pulseLocationCatalogContent(
                mode = mode,
                answers = locationAnswers,
                placeQuery = placeQuery,
                placeResults = placeResults,
                isSearchingPlaces = isSearchingPlaces,
                selectedPlaceName = selectedPlaceName,
                onPlaceQueryChange = onPlaceQueryChange,
                onSelectPlace = onSelectPlace,
                onUpdate = onUpdate,
                onMapSearchVisibilityChange = onMapSearchVisibilityChange,
            )
        }
    }
}

private const val DEFAULT_MAP_ZOOM = 13f
private const val MapSearchEnabled = false
private val LocationPermissions = arrayOf(
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION,
)
private val MapHeight = 344.dp
private val AreaViewportPadding = 32.dp
