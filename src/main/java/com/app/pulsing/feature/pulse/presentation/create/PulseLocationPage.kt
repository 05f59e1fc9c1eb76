/*
 * Renders the location step of pulse creation: a choice among the location modes, a
 * province-then-city catalog picker, and a map picker with a radius dropdown. Each picker keeps
 * only UI state, such as search text, menu expansion, permission flags and a request counter. Each
 * picker reports edits upward as a new PulseCreationAnswers or PulseLocationAnswer through
 * callbacks. In the map picker the answer's coordinate drives the camera, and a settled camera is
 * written back into the answer through a commit gate. The two effects in PulseGoogleMap therefore
 * form a loop that stops once the camera target equals the answer. Current-location lookups are
 * triggered by bumping an integer token that a LaunchedEffect is keyed on.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseCityCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseProvinceCatalog
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.rememberPulsingKeyboardDismissAction
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.style.TextAlign
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingEmptyStateTextWidth
import com.app.pulsing.feature.pulse.domain.model.PulseCity
import com.app.pulsing.feature.pulse.domain.model.PulseProvince
import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import com.app.pulsing.feature.pulse.domain.model.PulsePlaceSuggestion
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalDensity
import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.rememberCameraPositionState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.google.android.gms.maps.model.CameraPosition
import com.google.maps.android.compose.Circle
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import com.app.pulsing.core.designsystem.dialog.PulsingDialogIcons
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMapComposable

/**
 * Lists the modes from locationModes(copy) and marks the row whose mode equals the current one; a
 * null mode leaves every row unselected. Tapping any row, including the already selected one,
 * replaces answers.location with a fresh answer for that mode, so the previous location is dropped
 * each time.
 */
@Composable
internal fun LocationChoice(
    mode: LocationMode?,
    copy: PulseCreationCopy,
    answers: PulseCreationAnswers,
    onChange: (PulseCreationAnswers) -> Unit,
) {
    Column {
        PulseSectionTitle(copy.text(R.string.pulse_creation_location_section))
        PulseChoiceList {
            locationModes(copy).forEach { choice ->
                val selected = mode == choice.mode
                PulseChoiceRow(
                    title = choice.title,
                    subtitle = choice.subtitle,
                    selected = selected,
                    onClick = {
                        when (choice.mode) {
                            // Anywhere carries no data, so the answer is complete right away.
                            LocationMode.Anywhere -> onChange(answers.copy(location = PulseLocationAnswer.Anywhere))
                            // A city answer starts with three empty strings; cityPickerContent
                            // replaces it with real ids and names once a city row is tapped.
                            LocationMode.City -> onChange(answers.copy(location = PulseLocationAnswer.City("", "", "")))
                            // A point starts at defaultCenter with no label, and the whole answers
                            // object then passes through withPulseLocationLanguagePolicy with the
                            // copy's language; the other modes skip that step.
                            LocationMode.Point -> onChange(
                                answers.copy(
                                    location = PulseLocationAnswer.Point(
                                        coordinate = defaultCenter(copy.isPersian),
                                        label = null,
                                    ),
                                ).withPulseLocationLanguagePolicy(copy.language),
                            )

                            // An area starts at the same default center with a 1,000 m radius, the
                            // value of the OneKm option and the same fallback used wherever this
                            // file meets a missing radius.
                            LocationMode.Area -> onChange(
                                answers.copy(
                                    location = PulseLocationAnswer.Area(
                                        center = defaultCenter(copy.isPersian),
                                        radiusMeters = 1000,
                                    ),
                                ),
                            )
                        }
                    },
                    leadingIcon = {
                        PulseSelectionLeadingIcon(
                            imageVector = PulseSelectionIcons.locationAnywhere,
                            selected = selected,
                        )
                    },
                )
            }
        }
    }
}

/**
 * Adapts PulseCityPicker's callbacks to whole answers: a province choice forwards the id and then
 * clears any catalog location, and the change-method action sets the location to null.
 */
@Composable
internal fun CityPicker(
    answers: PulseCreationAnswers,
    provinces: PulseProvinceCatalog?,
    cities: PulseCityCatalog?,
    selectedProvinceId: String?,
    onProvinceSelected: (String) -> Unit,
    onChange: (PulseCreationAnswers) -> Unit,
) {
    // Arguments are positional in PulseCityPicker's order: answers, both catalogs, the selected
    // id, then the province, change-method and city callbacks.
    PulseCityPicker(
        answers,
        provinces,
        cities,
        selectedProvinceId,
        { provinceId ->
            onProvinceSelected(provinceId)
            // A new province invalidates any city picked from the catalog.
            onChange(clearCatalogLocation(answers))
        },
        { onChange(answers.copy(location = null)) },
        onChange,
    )
}

/**
 * Area behaviour is chosen only for LocationMode.Area; every other mode, null included, gets the
 * point behaviour of PulseMapPicker.
 */
@Composable
internal fun MapPicker(
    mode: LocationMode?,
    answers: PulseCreationAnswers,
    searchQuery: String,
    searchResults: List<PulsePlaceSuggestion>,
    gpsLoading: Boolean,
    selectedCityName: String,
    onSearchQueryChange: (String) -> Unit,
    onSearchResultSelected: (Int) -> Unit,
    onChange: (PulseCreationAnswers) -> Unit,
    onMapMoving: (Boolean) -> Unit,
) {
    val isArea = mode == LocationMode.Area
    // These arguments are positional. The clear lambda sets the location to null and the next one
    // stores an edited location through onChange.
    PulseMapPicker(
        isArea,
        answers.location,
        searchQuery,
        searchResults,
        gpsLoading,
        selectedCityName,
        onSearchQueryChange,
        onSearchResultSelected,
        { onChange(answers.copy(location = null)) },
        { location -> onChange(answers.copy(location = location)) },
        onMapMoving,
    )
}

/**
 * Shows either the province list or the city list of the selected province, both filtered by one
 * shared query. The province section is visible only while the selected id is null, and the city
 * section only when the loaded city catalog's province id equals the selected id. After a province
 * is chosen, neither section shows while cityCatalog is null or belongs to another province.
 */
@Composable
private fun PulseCityPicker(
    answers: PulseCreationAnswers,
    provinceCatalog: PulseProvinceCatalog?,
    cityCatalog: PulseCityCatalog?,
    selectedProvinceId: String?,
    onProvinceSelected: (String) -> Unit,
    onChangeMethod: () -> Unit,
    onCitySelected: (PulseCreationAnswers) -> Unit,
) {
    val copy = LocalPulseCreationCopy.current
    val dismiss = rememberPulsingKeyboardDismissAction()
    // The search text starts over whenever another province is selected.
    val query = remember(selectedProvinceId) { mutableStateOf("") }
    // Filtering runs on every recomposition; a null catalog gives an empty list, and a blank query
    // keeps every item because pulseLocationMatches accepts an empty normalized query.
    val provinces = provinceCatalog?.items.orEmpty().filter { pulseLocationMatches(it.name, query.value) }
    val cities = cityCatalog?.items.orEmpty().filter { pulseLocationMatches(it.name, query.value) }
    Column {
        PulseReveal(visible = selectedProvinceId == null) {
            Column {
                PulseSectionTitle(
                    title = copy.text(R.string.pulse_creation_location_city_heading),
                    actionLabel = copy.text(R.string.pulse_creation_change_method),
                    onAction = {
                        dismiss()
                        onChangeMethod()
                    },
                )
                PulseSearchField(
                    query = query.value,
                    placeholder = copy.text(R.string.pulse_creation_search_province),
                    onQueryChange = { query.value = it },
                    modifier = Modifier.padding(bottom = 12.dp),
                )
                PulseChoiceList {
                    provinces.forEach { province ->
                        PulseChoiceRow(
                            title = province.name,
                            selected = false,
                            onClick = {
                                dismiss()
                                onProvinceSelected(province.id)
                            },
                        )
                    }
                }
                // The empty message needs both conditions: a blank query over an empty catalog
                // shows an empty list and no message.
                if (provinces.isEmpty() && query.value.isNotBlank()) {
                    PulseLocationSearchEmpty(copy.text(R.string.pulse_creation_no_province_results))
                }
            }
        }
        // cityCatalog is smart-cast to non-null in the second operand, so the province comparison
        // runs only once a catalog exists. The change-province action passes an empty id to
        // onProvinceSelected.
        PulseReveal(
            visible = cityCatalog != null &&
                cityCatalog.province.id == selectedProvinceId,
        ) {
            // The city list, its search and the selection come from cityPickerContent, which
            // stores the chosen city into the current location answer.
            cityPickerContent(
                copy = copy,
                onChangeProvince = {
                    dismiss()
                    onProvinceSelected("")
                },
                onQueryChange = { query.value = it },
                state = query,
                list = cities,
                answers = answers,
                onLocationSelected = { dismiss(); onCitySelected(it) },
                catalog = cityCatalog,
            )
        }
    }
}

/**
 * Emits one unselected row per province; a tap runs onDismiss before reporting the id, the same
 * order PulseCityPicker uses inline.
 */
@Composable
private fun ColumnScope.provinceChoices(
    list: List<PulseProvince>,
    onDismiss: () -> Unit,
    onProvinceSelected: (String) -> Unit
) {
    list.forEach { province ->
        PulseChoiceRow(
            province.name,
            selected = false,
            onClick = {
                onDismiss()
                onProvinceSelected(province.id)
            }
        )
    }
}

/**
 * Renders the heading, search field and city list for one catalog. A row counts as selected only
 * when the current answer is a City whose cityId equals that row's id, so a point, area or null
 * answer marks no row.
 */
@Composable
private fun cityPickerContent(
    copy: PulseCreationCopy,
    onChangeProvince: () -> Unit,
    onQueryChange: (String) -> Unit,
    state: MutableState<String>,
    list: List<PulseCity>,
    answers: PulseCreationAnswers,
    onLocationSelected: (PulseCreationAnswers) -> Unit,
    catalog: PulseCityCatalog?
) {
    Column {
        PulseSectionTitle(
            copy.chooseCity,
            copy.text(R.string.pulse_creation_change_province),
            {
                // The query is cleared after the province change so the province list does not
                // open filtered by text typed for cities.
                onChangeProvince()
                onQueryChange("")
            }
        )
        // Typing writes straight into the shared state; onQueryChange is used only by the
        // change-province action.
        PulseSearchField(
            state.value,
            copy.text(R.string.pulse_creation_search_city),
            { state.value = it },
            Modifier.padding(bottom = 12.dp)
        )
        // checkNotNull throws IllegalStateException for a null catalog. Here the rows come from
        // the filtered items of that same catalog, so a null catalog means an empty list and no
        // row to tap. The tap combines the catalog's province with the tapped city's id, name and
        // center through withSelectedCatalogLocation.
        PulseChoiceList {
            list.forEach { city ->
                PulseChoiceRow(
                    city.name,
                    selected = (answers.location as? PulseLocationAnswer.City)?.cityId == city.id,
                    onClick = {
                        checkNotNull(catalog)
                        onLocationSelected(
                            withSelectedCatalogLocation(
                                answers,
                                provinceId = catalog.province.id,
                                cityId = city.id,
                                provinceName = catalog.province.name,
                                cityName = city.name,
                                center = city.center
                            )
                        )
                    }
                )
            }
        }
        // Same rule as the province list: a message only for a non-blank query with no matching
        // city.
        if (list.isEmpty() && state.value.isNotBlank()) {
            PulseLocationSearchEmpty(copy.text(R.string.pulse_creation_no_city_results))
        }
    }
}

/**
 * Centered, muted small text; pulsingEmptyStateTextWidth decides its width.
 */
@Composable
private fun PulseLocationSearchEmpty(message: String) {
    PulsingText(
        text = message,
        modifier = Modifier.padding(vertical = 16.dp).pulsingEmptyStateTextWidth(),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
        textAlign = TextAlign.Center
    )
}

/**
 * Matches when the normalized query is a substring of the normalized name, so case, spacing and
 * letter variants do not matter. Example: name "New York" and query "new y" normalize to "newyork"
 * and "newy", which is a match. A query of only spaces normalizes to empty and matches every name.
 */
fun pulseLocationMatches(name: String, query: String): Boolean {
    val normalizedQuery = normalizeLocationSearch(query)
    return normalizedQuery.isEmpty() || normalizeLocationSearch(name).contains(normalizedQuery)
}

// Folds Arabic letter variants to their Persian forms and drops whitespace, ZWNJ and diacritics.
private fun normalizeLocationSearch(value: String): String =
    value
        .lowercase()
        .replace('آ', 'ا')
        .replace('أ', 'ا')
        .replace('إ', 'ا')
        .replace('ي', 'ی')
        .replace('ى', 'ی')
        .replace('ك', 'ک')
        .filterNot { char ->
            char.isWhitespace() ||
                    char == '\u200c' ||
                    char in '\u064B'..'\u065F' ||
                    char == '\u0670'
        }

/**
 * Used for both the clipped container and the GoogleMap inside it, so the map fills the box
 * exactly.
 */
private val MapHeight = 344.dp

/**
 * Builds the point or area screen: a heading, the radius picker in area mode, then the map with a
 * fixed center pin and a current-location button. The pin sits over the map's center, and the
 * answer follows the camera target, so the pin marks the chosen place. One request token feeds
 * both the button and a fresh permission grant into the same LaunchedEffect.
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
    // Seeded from the current permission state on first composition; after that only the
    // permission result writes it.
    var locationGranted by remember {
        mutableStateOf(hasForegroundLocationPermission(context))
    }
    // Bumped to request the current location; 0 means nothing has been requested yet.
    var currentLocationRequestToken by remember { mutableIntStateOf(0) }
    // Either fine or coarse access counts as granted. A grant also bumps the token, so the
    // location is fetched without a second tap.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
    ) { permissions ->
        val granted = permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
            permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true
        locationGranted = granted
        if (granted) {
            currentLocationRequestToken += 1
        }
    }
    // Keyed on the token, so each bump starts one lookup. The initial 0 skips the lookup on first
    // composition. A missing permission or a null last-known coordinate leaves the answer
    // unchanged.
    LaunchedEffect(currentLocationRequestToken) {
        if (currentLocationRequestToken == 0 || !locationGranted) return@LaunchedEffect
        val coordinate = lastKnownCoordinate(context) ?: return@LaunchedEffect
        // In area mode an existing area keeps its radius and gets the new center. Any other answer
        // becomes a new area whose radius falls to 1,000 m, because currentArea is null on that
        // branch.
        if (isArea) {
            val currentArea = answer as? PulseLocationAnswer.Area
            onUpdate(
                currentArea
                    ?.copy(center = coordinate)
                    ?: PulseLocationAnswer.Area(
                        center = coordinate,
                        radiusMeters = currentArea?.radiusMeters ?: 1_000,
                    ),
            )
        } else {
            // In point mode an existing point keeps its label and only the coordinate is replaced.
            // Otherwise a new unlabeled point is created.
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
            supportingText = copy.text(R.string.pulse_creation_location_map_supporting),
        )
        // The radius dropdown exists only in area mode; point mode goes straight to the map.
        if (isArea) {
            PulseRadiusPicker(
                answer = answer,
                onAnswerChange = onUpdate,
            )
        }
        Spacer(Modifier.size(12.dp))
        // The map, pin and button are stacked in one clipped box. Later children draw on top, so
        // the pin and button sit over the map.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(MapHeight)
                .clip(RoundedCornerShape(24.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.72f)),
            contentAlignment = Alignment.TopStart,
        ) {
            PulseGoogleMap(
                area = isArea,
                answer = answer,
                isPersian = copy.isPersian,
                isMyLocationEnabled = locationGranted,
                onAnswerChange = onUpdate,
                onGestureActiveChange = onMapMoving,
            )
            // The pin is a plain overlay at the box center, not a map marker, so it stays fixed
            // while the camera moves underneath.
            PulseCenterPin(modifier = Modifier.align(Alignment.Center))
            // One tap leads to at most one lookup. With access the tap bumps the token directly.
            // Without access it requests both permissions, and the launcher callback bumps the
            // token only on a grant.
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
                    imageVector = PulseCreateIcons.CurrentLocation,
                    contentDescription = copy.text(R.string.pulse_creation_current_location),
                    modifier = Modifier.size(22.dp),
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            }
        }
    }
}

/**
 * The same two permissions the button requests, in the other order. RequestMultiplePermissions
 * returns a map keyed by permission, so the order does not change the outcome.
 */
private val LocationPermissions = arrayOf(
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION
)

/**
 * Reads and writes the state's value under a permission-specific name.
 */
private var MutableState<Boolean>.isPermissionGranted: Boolean
    get() = value
    set(value) { this.value = value }

/**
 * Read-only view of the counter's value.
 */
private val MutableIntState.retryCount: Int
    get() = intValue

/**
 * Writes the counter. Any change to its value restarts an effect keyed on it, the way the request
 * token does above.
 */
private fun setRetryCount(retryCount: MutableIntState, value: Int) {
    retryCount.intValue = value
}

// Access counts as granted when any one of the requested permissions was granted.
private fun MutableState<Boolean>.onPermissionResult(
    retryCount: MutableIntState,
    result: Map<String, Boolean>
) {
    // Any true entry counts as granted; an empty result map gives false.
    isPermissionGranted = result.values.any { it }
    // A grant bumps the counter, matching what the location button does after a successful
    // request.
    if (isPermissionGranted) {
        setRetryCount(retryCount, retryCount.retryCount + 1)
    }
}

/**
 * One row per suggestion, with its address as subtitle. A click reports the list index, not the
 * suggestion, so the receiver has to read it against the same list that was shown.
 */
@Composable
private fun ColumnScope.pulseSuggestionChoices(
    suggestions: List<PulsePlaceSuggestion>,
    onSuggestionClick: (Int) -> Unit
) {
    suggestions.forEachIndexed { index, suggestion ->
        PulseChoiceRow(
            title = suggestion.title,
            subtitle = suggestion.address,
            selected = false,
            onClick = { onSuggestionClick(index) }
        )
    }
}

/**
 * Same decision as the location button: with access it increments the counter, otherwise it
 * launches the request for LocationPermissions.
 */
private fun MutableState<Boolean>.onLocationRequest(
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    retryCount: MutableIntState
) {
    if (isPermissionGranted) {
        setRetryCount(retryCount, retryCount.retryCount + 1)
    } else {
        permissionLauncher.launch(LocationPermissions)
    }
}

// Map that keeps its camera and the pulse location answer in step.
@Composable
private fun PulseGoogleMap(
    area: Boolean,
    answer: PulseLocationAnswer?,
    isPersian: Boolean,
    isMyLocationEnabled: Boolean,
    onAnswerChange: (PulseLocationAnswer) -> Unit,
    onGestureActiveChange: (Boolean) -> Unit,
) {
    // coordinateOrDefault gives the answer's coordinate or a fallback; it seeds the camera and
    // keys the recentering effect.
    val coordinate = coordinateOrDefault(answer, isPersian)
    val context = LocalContext.current
    // Background luminance below 0.5 counts as a dark theme. The dark style is loaded once per
    // context but passed to the map only in that case.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val mapStyleOptions = remember(context) {
        MapStyleOptions.loadRawResourceStyle(context, R.raw.google_map_dark_style)
    }
    // Camera animations are skipped until the map reports loaded; the first effect is keyed on
    // this flag, so it reruns the moment loading finishes.
    val isMapLoaded = remember { mutableStateOf(false) }
    // Radius the camera was last fitted to. Only a radius different from this triggers a new
    // bounds fit; otherwise the camera just recenters and keeps its zoom.
    val fittedAreaRadiusMeters = remember { mutableStateOf<Int?>(null) }
    // Keeps state across camera updates to decide when a camera move should be written back into
    // the answer; it is reset whenever the answer is neither a point nor an area.
    val cameraCommitGate = remember { PulseMapCameraCommitGate() }
    // newLatLngBounds takes its padding in pixels, so the dp constant is converted with the
    // current density.
    val areaViewportPaddingPx = with(LocalDensity.current) { AreaViewportPadding.roundToPx() }
    // initCameraPosition sets the initial camera at the answer's coordinate; later changes go
    // through the effects below.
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
        if (!isMapLoaded.value) return@LaunchedEffect
        val target = LatLng(coordinate.latitude, coordinate.longitude)
        // Example: the camera was fitted to 1,000 m and the user picks 3,000. The fitted radius
        // differs, so the else branch fits the bounds and records 3,000. When the answer's center
        // later moves to the panned position, the radius still equals 3,000 and only recentering
        // runs. Point mode, or an answer without a radius, always takes this branch.
        if (!area || areaRadiusMeters == null || fittedAreaRadiusMeters.value == areaRadiusMeters) {
            // Center the target whenever it changed.
            if (cameraPositionState.position.target != target) {
                // Skipping an equal target ends the loop in which the second effect writes the
                // settled center into the answer and that answer would otherwise animate the
                // camera again.
                cameraPositionState.animate(CameraUpdateFactory.newLatLng(target))
            }
        } else {
            // Recorded before animating, so a restart of this effect during the animation takes
            // the recentering branch instead of fitting the same radius again. animate suspends
            // until the camera finishes, so the move below reads the zoom that the bounds fit
            // produced.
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
        // again even for an unchanged radius.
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
        // Answers other than a point or an area never follow the camera. Resetting the gate makes
        // it start fresh when a map answer appears.
        if (answer !is PulseLocationAnswer.Point && answer !is PulseLocationAnswer.Area) {
            cameraCommitGate.reset()
            return@LaunchedEffect
        }
        // The effect reruns when the camera starts or stops moving, when its move reason changes,
        // or when the answer changes. The gate decides from those values whether the current state
        // is one to save.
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
            // The area branch keeps an existing area's radius and otherwise uses 1,000 m, so a
            // point answer in area mode becomes a new area at the camera center.
            if (area) {
                val settledRadius = (answer as? PulseLocationAnswer.Area)?.radiusMeters ?: 1000
                onAnswerChange(
                    (answer as? PulseLocationAnswer.Area)?.copy(center = settledCoordinate)
                        ?: PulseLocationAnswer.Area(
                            center = settledCoordinate,
                            radiusMeters = settledRadius
                        )
                )
            } else {
                // The point branch keeps an existing label; an area answer in point mode becomes
                // an unlabeled point at the camera center.
                onAnswerChange(
                    (answer as? PulseLocationAnswer.Point)?.copy(coordinate = settledCoordinate)
                        ?: PulseLocationAnswer.Point(settledCoordinate, null)
                )
            }
        }
    }

    // Built-in compass, toolbar, location button and zoom controls are turned off, and the custom
    // button above stands in for the location button. The location dot still appears once
    // permission is granted. onMapLoaded is remembered so the map keeps one stable callback across
    // recompositions.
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
        // Overlays drawn inside the map's own composition; only area mode adds one.
        mapContent(
            area,
            cameraPositionState,
            answer,
        )
    }
}

/**
 * Space in dp kept between the fitted area bounds and the map edges.
 */
private val AreaViewportPadding = 32.dp

// In area mode the circle follows the camera centre; non-area answers fall back to 1 km.
@Composable
@GoogleMapComposable
private fun mapContent(
    area: Boolean,
    cameraPositionState: CameraPositionState,
    answer: PulseLocationAnswer?,
) {
    // The circle's center reads the camera target on every recomposition, so the ring follows a
    // drag before the new center is committed to the answer.
    if (area) {
        Circle(
            center = cameraPositionState.position.target,
            fillColor = PulsingColors.brandGreen.copy(alpha = 0.14f),
            radius = ((answer as? PulseLocationAnswer.Area)?.radiusMeters ?: 1_000).toDouble(),
            strokeColor = PulsingColors.brandGreen.copy(alpha = 0.56f),
            strokeWidth = 2f,
        )
    }
}

/**
 * A radius option of the dropdown; the selected one carries a check mark.
 */
@Composable
private fun PulseDropdownMenuItem(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Selected text uses the primary color. trailingIcon is null for the other items, so they get
    // no icon slot.
    DropdownMenuItem(
        text = {
            PulsingText(
                text = text,
                color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            )
        },
        onClick = onClick,
        trailingIcon = if (selected) {
            {
                Icon(
                    imageVector = PulsingDialogIcons.Check,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        } else {
            null
        },
    )
}

/**
 * The dark map style applies only when the theme background is dark.
 */
@Composable
private fun pulseMapStyleOptions(): MapStyleOptions? {
    // Same dark-theme rule as the private map: the style is loaded once per context.
    val context = LocalContext.current
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val mapStyleOptions = remember(context) {
        MapStyleOptions.loadRawResourceStyle(context, R.raw.google_map_dark_style)
    }
    // Returns null in a light theme, which leaves the map in its default style.
    return mapStyleOptions.takeIf { isDark }
}

/**
 * Shows the current radius and a dropdown of the six PulseRadiusOption values. Choosing an option
 * always builds a new Area centered at coordinateOrDefault of the current answer, so picking a
 * radius also turns a point or null answer into an area.
 */
@Composable
private fun PulseRadiusPicker(
    answer: PulseLocationAnswer?,
    onAnswerChange: (PulseLocationAnswer) -> Unit,
) {
    val copy = LocalPulseCreationCopy.current
    var isRadiusMenuOpen by remember { mutableStateOf(false) }
    // Example: an Area with 3,000 m shows radiusLabel for 3,000 and ticks ThreeKm. A point answer
    // shows the 1,000 m label and ticks OneKm.
    val radiusMeters = (answer as? PulseLocationAnswer.Area)?.radiusMeters ?: 1_000

    Column {
        PulseSectionTitle(
            title = copy.text(R.string.pulse_creation_area_radius),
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
                PulseRadiusOption.entries.forEach { option ->
                    PulseDropdownMenuItem(
                        text = option.label(copy),
                        selected = ((answer as? PulseLocationAnswer.Area)?.radiusMeters ?: 1_000) == option.meters,
                        onClick = {
                            onAnswerChange(
                                PulseLocationAnswer.Area(
                                    center = coordinateOrDefault(answer, copy.isPersian),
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
 * Menu order follows declaration order, from 100 m to 10 km. meters is the value stored in the
 * answer and compared for the check mark.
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

    /**
     * Each option has its own string resource. The when has no else branch, so adding an option
     * requires adding its label too.
     */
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
 * Full-page variant that puts a heading above the same radius picker. imePadding keeps the content
 * clear of the keyboard, and the column scrolls when it does not fit.
 */
@Composable
private fun PulseRadiusConfigPage(
    answer: PulseLocationAnswer,
    onAnswerChange: (PulseLocationAnswer) -> Unit,
    modifier: Modifier = Modifier,
) {
    val copy = LocalPulseCreationCopy.current

    Column(
        modifier = modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        PulseCreationHeading(
            title = copy.text(R.string.pulse_creation_confirm_area),
            subtitle = copy.text(R.string.pulse_creation_selected_area),
        )
        PulseRadiusPicker(
            answer = answer,
            onAnswerChange = onAnswerChange,
        )
    }
}

/**
 * A separate map where a tap, not a camera drag, chooses the coordinate: onMapClick reports the
 * tapped point and the camera stays where it is. The camera starts at the given coordinate with
 * zoom 13. Later coordinate changes do not move it, because rememberCameraPositionState runs its
 * initializer only once.
 */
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
    // The load-failure text shows while this count is above zero.
    var hasMapError by remember { mutableStateOf(0) }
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
            color = PulsingColors.destructiveRed,
            style = MaterialTheme.typography.bodyMedium,
        )
    }

    // Without a started location flow the circle is hidden, and the denied message is emitted
    // after the map instead.
    if (!hasStartedLocationFlow) {
        Text(
            text = locationDeniedMessage,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

// Radius choices of the dropdown menu; picking one keeps the current area centre
// (or the default centre) and closes the menu.
@Composable
private fun ColumnScope.radiusMenuItems(
    answer: PulseLocationAnswer,
    copy: PulseCreationCopy,
    onAnswerChange: (PulseLocationAnswer) -> Unit,
    expanded: androidx.compose.runtime.MutableState<Boolean>,
) {
    // Each entry of PulseAreaRadiusOptions is turned into whole meters with toInt() and labeled
    // through radiusLabel.
    PulseAreaRadiusOptions.forEach { radius ->
        val radiusMeters = radius.toInt()
        // The menu closes before the answer changes. An existing area is copied, so fields other
        // than center and radius are kept; otherwise a new area is built at defaultCenter.
        DropdownMenuItem(
            text = { PulsingText(radiusLabel(radiusMeters, copy)) },
            onClick = {
                expanded.value = false
                val current = answer as? PulseLocationAnswer.Area
                val center = current?.center ?: defaultCenter(copy.isPersian)
                onAnswerChange(
                    current?.copy(center = center, radiusMeters = radiusMeters)
                        ?: PulseLocationAnswer.Area(center = center, radiusMeters = radiusMeters)
                )
            },
        )
    }
}

/**
 * A green disc with a white cardiogram line, above a small translucent bar with a 5 dp gap between
 * them.
 */
@Composable
private fun PulseCenterPin(modifier: Modifier = Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape)
                .background(PulsingColors.brandGreen),
            contentAlignment = Alignment.Center,
        ) {
            Canvas(modifier = Modifier.size(22.dp)) {
                val width = size.width
                val height = size.height
                val midY = height / 2f
                // Points are fractions of the canvas size, so the line scales with density. On a
                // 66-px canvas it runs flat to x 18.5, peaks at (26.4, 9.2), dips to (37.6, 58.1),
                // rises to (46.2, 20.5), and is back on the midline y 33 from x 52.8.
                val cardiogram = Path().apply {
                    moveTo(0f, midY)
                    lineTo(width * 0.28f, midY)
                    lineTo(width * 0.40f, height * 0.14f)
                    lineTo(width * 0.57f, height * 0.88f)
                    lineTo(width * 0.70f, height * 0.31f)
                    lineTo(width * 0.80f, midY)
                    lineTo(width, midY)
                }
                // Round caps and joins soften the ends and the corners at each peak of the 2 dp
                // stroke.
                drawPath(
                    path = cardiogram,
                    color = Color.White,
                    style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
                )
            }
        }
        Spacer(Modifier.height(5.dp))
        Box(
            modifier = Modifier
                .width(16.dp)
                .height(4.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.26f)),
        )
    }
}
