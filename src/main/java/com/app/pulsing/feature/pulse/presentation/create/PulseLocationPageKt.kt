/*
 * Shows the step where a user picks where a pulse applies: anywhere, a catalog city, a map point
 * or a map area. The page first adjusts the answers through a language policy and sends them back
 * up when that changes them. It then derives a mode that decides which of three revealed sections
 * shows: the choice list, the city picker or the map picker. Point and Area need a province and
 * city from the catalog before the map appears. The helpers below set or clear those catalog
 * fields, list the modes each language offers, choose a starting coordinate and camera, read the
 * device's last fix and convert viewport bounds.
 */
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
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.pointerInput
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.android.gms.maps.model.LatLngBounds

@Composable
internal fun PulseLocationPage(
    answers: PulseCreationAnswers,
    catalog: PulseProvinceCatalog?,
    cities: PulseCityCatalog?,
    selectedProvinceId: String?,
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
    // Every later decision reads these adjusted answers rather than the raw ones, so the UI
    // matches what onUpdate will report.
    val locationAnswers = answers.withPulseLocationLanguagePolicy(copy.language)
    val mode = mode(locationAnswers.location)
    // Report the language-adjusted answers back when they differ from the given ones.
    LaunchedEffect(answers, copy.language) {
        // onUpdate fires only when the policy changed something; the effect restarts whenever the
        // answers or the language change.
        if (locationAnswers != answers) {
            onUpdate(locationAnswers)
        }
    }
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        PulseCreationHeading(copy.featureTitle(PulseFeatureKey.Location), copy.featureSubtitle(PulseFeatureKey.Location))

        // The choice list shows only before a mode is chosen or while Anywhere is selected;
        // picking City, Point or Area hides it.
        PulseReveal(visible = mode == null || mode == LocationMode.Anywhere) {
            LocationChoice(mode, copy, locationAnswers, onUpdate)
        }

        // City always uses this picker. Point and Area use it only until both catalog ids are set,
        // so a Point with a blank cityId shows the city picker here and not the map below.
        PulseReveal(visible = mode == LocationMode.City || ((mode == LocationMode.Point || mode == LocationMode.Area) && !hasCatalogLocation(locationAnswers.location))) {
            CityPicker(locationAnswers, catalog, cities, selectedProvinceId, onSelectProvince, onUpdate)
        }
        // This is the exact complement of the Point/Area case above, so at most one of the two
        // pickers is visible.
        PulseReveal(visible = (mode == LocationMode.Point || mode == LocationMode.Area) && hasCatalogLocation(locationAnswers.location)) {
            MapPicker(
                mode,
                locationAnswers,
                placeQuery,
                placeResults,
                isSearchingPlaces,
                selectedPlaceName.orEmpty(),
                onPlaceQueryChange,
                onSelectPlace,
                onUpdate,
                onMapSearchVisibilityChange,
            )
        }
    }
}

/**
 * This is the zoom that initCameraPosition applies to every starting camera.
 */
private const val DEFAULT_MAP_ZOOM = 13f
private const val MapSearchEnabled = false
private val LocationPermissions = arrayOf(
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION,
)
private val MapHeight = 344.dp
private val AreaViewportPadding = 32.dp

// Reports true while a gesture is in progress on the map and false once every pointer is lifted.
internal fun Modifier.observeMapGestures(onGestureActiveChange: (Boolean) -> Unit): Modifier {
    // Keying on the callback restarts the detector when a new lambda is passed, so stale callbacks
    // are not kept.
    return this.pointerInput(onGestureActiveChange) {
        awaitEachGesture {
            // With requireUnconsumed set to false, a down that the map has already consumed still
            // starts a gesture.
            awaitFirstDown(requireUnconsumed = false)
            onGestureActiveChange(true)
            // This loop keeps the gesture active through multi-finger input until the last pointer
            // is lifted.
            do {
                val event = awaitPointerEvent()
            } while (event.changes.any { it.pressed })
            onGestureActiveChange(false)
        }
    }
}

internal fun hasForegroundLocationPermission(context: Context): Boolean {
    // Either grant is enough, so coarse-only access still counts as permitted.
    return (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
}

// Picks the most recent last known location across all providers.
internal fun lastKnownCoordinate(context: Context): PulseCoordinate? {
    // Without a grant it returns null before any provider is queried.
    if (!hasForegroundLocationPermission(context)) return null

    // Returns null when the service is unavailable or is not a LocationManager.
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
    // runCatching turns a provider that throws into a skipped entry. maxByOrNull on the fix time
    // picks the newest fix, so GPS at time 1000 loses to network at 2000. If no provider has a
    // fix, the result is null.
    val bestCandidate = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
        .mapNotNull { provider ->
            runCatching {
                manager.getLastKnownLocation(provider)
            }.getOrNull()
        }
        .maxByOrNull { it.time }

    return bestCandidate?.let { location ->
        PulseCoordinate(latitude = location.latitude, longitude = location.longitude)
    }

}

/**
 * Each answer subtype maps one to one to a mode, and a null answer means nothing is chosen yet.
 */
internal fun mode(answer: PulseLocationAnswer?): LocationMode? = when (answer) {
    PulseLocationAnswer.Anywhere -> LocationMode.Anywhere
    is PulseLocationAnswer.City -> LocationMode.City
    is PulseLocationAnswer.Point -> LocationMode.Point
    is PulseLocationAnswer.Area -> LocationMode.Area
    null -> null
}

internal fun hasCatalogLocation(answer: PulseLocationAnswer?): Boolean {
    // Both ids must be non-blank. Anywhere, null and any other answer count as having no catalog
    // location.
    return when (answer) {
        is PulseLocationAnswer.City -> answer.provinceId.isNotBlank() && answer.cityId.isNotBlank()
        is PulseLocationAnswer.Point -> answer.provinceId.isNotBlank() && answer.cityId.isNotBlank()
        is PulseLocationAnswer.Area -> answer.provinceId.isNotBlank() && answer.cityId.isNotBlank()
        else -> false
    }
}

internal fun withSelectedCatalogLocation(
    answers: PulseCreationAnswers,
    provinceId: String,
    cityId: String,
    provinceName: String,
    cityName: String,
    center: PulseCoordinate
): PulseCreationAnswers {
    // Point and Area keep their other fields but move to the city centre. Any other answer,
    // including null and Anywhere, becomes a fresh City answer whose displayName is the city name.
    val location = when (val current = answers.location) {
        is PulseLocationAnswer.Point -> current.copy(
            coordinate = center,
            provinceId = provinceId,
            cityId = cityId,
            provinceName = provinceName,
            cityName = cityName
        )
        is PulseLocationAnswer.Area -> current.copy(
            center = center,
            provinceId = provinceId,
            cityId = cityId,
            provinceName = provinceName,
            cityName = cityName
        )
        else -> PulseLocationAnswer.City(
            provinceId = provinceId,
            cityId = cityId,
            provinceName = provinceName,
            displayName = cityName
        )
    }
    return answers.copy(location = location)
}

internal fun clearCatalogLocation(answers: PulseCreationAnswers): PulseCreationAnswers {
    // The ids are blanked and the names nulled, so hasCatalogLocation turns false and the page
    // goes back to the city picker. City keeps its displayName, and Anywhere or null pass through
    // unchanged.
    val location = when (val current = answers.location) {
        is PulseLocationAnswer.Point -> current.copy(provinceId = "", cityId = "", provinceName = null, cityName = null)
        is PulseLocationAnswer.Area -> current.copy(provinceId = "", cityId = "", provinceName = null, cityName = null)
        is PulseLocationAnswer.City -> current.copy(provinceId = "", cityId = "", provinceName = null)
        else -> current
    }
    return answers.copy(location = location)
}

/**
 * Anywhere and Point are always offered, while City and Area need copy.isPersian. The list order
 * is Anywhere, City, Point, Area, so non-Persian copy gets just two entries.
 */
internal fun locationModes(copy: PulseCreationCopy): List<LocationChoice> = buildList {
    add(LocationChoice(LocationMode.Anywhere, copy.locationAnywhere, copy.text(R.string.pulse_creation_location_anywhere_desc)))
    if (copy.isPersian) add(LocationChoice(LocationMode.City, copy.locationCity, copy.text(R.string.pulse_creation_location_city_desc)))
    add(LocationChoice(LocationMode.Point, copy.locationPoint, copy.text(R.string.pulse_creation_location_point_desc)))
    if (copy.isPersian) {
        add(LocationChoice(LocationMode.Area, copy.locationArea, copy.text(R.string.pulse_creation_location_area_desc)))
    }
}

/**
 * The boolean only chooses which app language's default centre is used.
 */
internal fun defaultCenter(isPersian: Boolean): PulseCoordinate = pulseDefaultMapCenter(
    if (isPersian) AppLanguage.Persian else AppLanguage.English
)

internal fun radiusLabel(radius: Int, copy: PulseCreationCopy): String {
    // Values under 1000 show in meters. Larger values show in whole kilometres by integer
    // division, so 999 gives 999 meters and 1500 gives 1 kilometre. Latin digits are applied after
    // formatting in both cases.
    return (if (radius < 1000) {
        copy.text(R.string.pulse_creation_radius_meters, radius)
    } else {
        copy.text(R.string.pulse_creation_radius_kilometers, radius / 1000)
    }).withLatinDigits()
}

internal fun coordinateOrDefault(answer: PulseLocationAnswer?, isPersian: Boolean): PulseCoordinate {
    // Point uses its coordinate and Area its centre; anything else falls back to the language's
    // default centre.
    return when (answer) {
        is PulseLocationAnswer.Point -> answer.coordinate
        is PulseLocationAnswer.Area -> answer.center
        else -> defaultCenter(isPersian)
    }
}

// Starts the camera on the coordinate at the default zoom.
internal fun initCameraPosition(coordinate: PulseCoordinate, cameraPositionState: CameraPositionState) {
    // Assigning position moves the camera at once, with no animation.
    cameraPositionState.position = CameraPosition.fromLatLngZoom(
        LatLng(coordinate.latitude, coordinate.longitude),
        DEFAULT_MAP_ZOOM,
    )
}

/**
 * LatLngBounds requires the southwest latitude to be no greater than the northeast latitude and
 * throws otherwise.
 */
internal fun PulseAreaViewportBounds.toLatLngBounds(): LatLngBounds = LatLngBounds(
    LatLng(southwest.latitude, southwest.longitude),
    LatLng(northeast.latitude, northeast.longitude)
)
