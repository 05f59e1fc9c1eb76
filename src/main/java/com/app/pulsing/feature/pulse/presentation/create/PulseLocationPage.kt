package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseCityCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseProvinceCatalog

@Composable
private fun LocationChoice(
    mode: LocationMode,
    copy: PulseCreationCopy,
    answers: PulseCreationAnswers,
    onChange: (PulseCreationAnswers) -> Unit,
) {
    Column {
        PulseSectionTitle(copy.text(R.string.pulse_creation_location_section))
        PulseChoiceList {
            // Every choice replaces the whole location answer, so switching modes drops any city,
            // point or radius chosen earlier.
            locationModes(copy).forEach { choice ->
                val selected = mode == choice.mode
                PulseChoiceRow(
                    title = choice.title,
                    subtitle = choice.subtitle,
                    selected = selected,
                    onClick = {
                        when (choice.mode) {
                            LocationMode.Anywhere -> onChange(answers.copy(location = PulseLocationAnswer.Anywhere))
                            // City starts with no city filled in; CityPicker supplies the actual
                            // values later.
                            LocationMode.City -> onChange(answers.copy(location = PulseLocationAnswer.City("", "", "")))
                            // Only the Point branch runs the new answers through
                            // withPulseLocationLanguagePolicy. Area skips that step.
                            LocationMode.Point -> onChange(
                                answers.copy(
                                    location = PulseLocationAnswer.Point(
                                        coordinate = defaultCenter(copy.isPersian()),
                                        label = null,
                                    ),
                                ).withPulseLocationLanguagePolicy(copy.language),
                            )

                            // A new area starts with a radius of 1000 metres, which is 1 km around
                            // the default centre.
                            LocationMode.Area -> onChange(
                                answers.copy(
                                    location = PulseLocationAnswer.Area(
                                        center = defaultCenter(copy.isPersian()),
                                        radiusMeters = 1000,
                                    ),
                                ),
                            )
                        }
                    },
                    leading = {
                        PulseSelectionLeadingIcon(
                            icon = PulseSelectionIcons.LocationAnywhere,
                            selected = selected,
                        )
                    },
                )
            }
        }
    }
}

@Composable
private fun CityPicker(
    answers: PulseCreationAnswers,
    provinces: PulseProvinceCatalog,
    cities: PulseCityCatalog,
    selectedProvinceId: String,
    onProvinceSelected: (String) -> Unit,
    onChange: (PulseCreationAnswers) -> Unit,
) {
    // These arguments are positional, so their order must match PulseCityPicker's parameters. The
    // second-to-last lambda resets the location to null.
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

@Composable
private fun MapPicker(
    mode: LocationMode,
    answers: PulseCreationAnswers,
    searchQuery: String,
    searchResults: List<PulseMapSearchResult>,
    gpsLoading: Boolean,
    selectedCityName: String,
    onSearchQueryChange: (String) -> Unit,
    onSearchResultSelected: (PulseMapSearchResult) -> Unit,
    onChange: (PulseCreationAnswers) -> Unit,
    onConfirmLocation: (PulseLocationAnswer) -> Unit,
) {
    val isArea = mode == LocationMode.Area
    // These arguments are positional. The clear lambda sets the location to null and the next one
    // stores an edited location through onChange. Confirming goes through onConfirmLocation
    // instead.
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
        onConfirmLocation,
    )
}
