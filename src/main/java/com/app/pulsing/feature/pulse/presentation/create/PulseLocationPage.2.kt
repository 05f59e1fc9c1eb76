package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.rememberPulsingKeyboardDismissAction
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseCityCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseProvinceCatalog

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
    val copy = localPulseCreationCopy.current
    // Each action dismisses the keyboard before it runs its callback.
    val dismiss = rememberPulsingKeyboardDismissAction()
    // The search text starts over whenever another province is selected.
    val query = remember(selectedProvinceId) { mutableStateOf("") }
    val provinces = provinceCatalog?.items.orEmpty().filter { pulseLocationMatches(it.name, query.value) }
    val cities = cityCatalog?.items.orEmpty().filter { pulseLocationMatches(it.name, query.value) }
    Column {
        // The province list shows only while no province is selected.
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
                    label = copy.text(R.string.pulse_creation_search_province),
                    onQueryChange = { query.value = it },
                    modifier = Modifier.padding(bottom = 12.dp),
                )
                PulseChoiceList {
                    provinces.forEach { province ->
                        PulseChoiceRow(
                            label = province.name,
                            selected = false,
                            onClick = {
                                dismiss()
                                onProvinceSelected(province.id)
                            },
                        )
                    }
                }
                // The empty message needs a non-blank query, so an empty catalog with no search
                // text shows nothing.
                if (provinces.isEmpty() && query.value.isNotBlank()) {
                    PulseLocationSearchEmpty(copy.text(R.string.pulse_creation_no_province_results))
                }
            }
        }
        // The city panel stays hidden until the catalog belongs to the selected province, so a
        // catalog left from an earlier province is never shown.
        PulseReveal(
            visible = cityCatalog != null &&
                cityCatalog.province.id == selectedProvinceId,
        ) {
            PulseSectionTitle(
                title = copy.text(R.string.pulse_creation_location_city_heading),
                actionLabel = copy.text(R.string.pulse_creation_change_province),
                onAction = {
                    dismiss()
                    onProvinceSelected("")
                },
            )
            PulseSearchField(
                query = query.value,
                label = copy.text(R.string.pulse_creation_search_city),
                onQueryChange = { query.value = it },
                modifier = Modifier.padding(bottom = 12.dp),
            )
            PulseChoiceList {
                // A row is marked selected only when both the stored city name and the location's
                // city id match. The click writes the city into both the location and the
                // top-level city, with coordinates left null when the catalog lacks them.
                cities.forEach { city ->
                    PulseChoiceRow(
                        label = city.name,
                        selected = answers.city == city.name &&
                            answers.location?.cityId == city.id,
                        onClick = {
                            dismiss()
                            onCitySelected(
                                answers.copy(
                                    location = PulseLocationAnswer(
                                        method = PulseLocationMethod.City,
                                        city = city.name,
                                        cityId = city.id,
                                        latitude = city.latitude?.toDouble(),
                                        longitude = city.longitude?.toDouble(),
                                    ),
                                    city = city.name,
                                ),
                            )
                        },
                    )
                }
            }
            if (cities.isEmpty() && query.value.isNotBlank()) {
                PulseLocationSearchEmpty(copy.text(R.string.pulse_creation_no_city_results))
            }
        }
    }
}
