/*
 * Renders the location step of verification as a staged picker: a fixed country row, then either
 * the province list or the city list, and a closing note. Which list is revealed depends only on
 * state.selectedProvinceId: null reveals provinces, non-null reveals cities with a link back to
 * provinces. Rows never change state themselves. Each tap is sent through onAction as
 * SelectProvince, SelectCity or ChangeProvince, and the state that comes back decides what is
 * shown. Loading flags take precedence over the lists, and a null or empty list shows an
 * empty-state message.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingReveal
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingEmptyStateTextWidth
import com.app.pulsing.feature.verification.R
import com.app.pulsing.feature.verification.domain.model.VerificationCity
import com.app.pulsing.feature.verification.domain.model.VerificationProvince

/**
 * Stateless: everything shown comes from state, and all user input leaves through onAction.
 */
@Composable
internal fun VerificationLocationStep(
    state: VerificationUiState,
    onAction: (VerificationAction) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        VerificationHeading(
            title = stringResource(R.string.verification_location_title),
            body = stringResource(R.string.verification_location_body),
        )
        VerificationStagedSectionTitle(title = stringResource(R.string.verification_country))
        // The country is fixed: always shown as selected, tapping does nothing.
        val onIranClick: () -> Unit = remember { {} }
        VerificationChoiceRow(
            title = stringResource(R.string.verification_iran),
            selected = true,
            onClick = onIranClick,
            subtitle = stringResource(R.string.verification_iran_body),
        )
        // Both pickers are always composed, but their visible conditions are exact opposites, so
        // one is revealed while the other is hidden.
        ProvincePicker(state = state, onAction = onAction)
        CityPicker(state = state, onAction = onAction)
        Spacer(Modifier.height(12.dp))
        PulsingText(
            text = stringResource(R.string.verification_location_note),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(horizontal = 2.dp, vertical = 0.dp),
        )
    }
}

@Composable
private fun ProvincePicker(
    state: VerificationUiState,
    onAction: (VerificationAction) -> Unit,
) {
    // Shown only while no province is chosen; once selectedProvinceId is non-null, this list hides
    // and CityPicker is revealed instead.
    PulsingReveal(visible = state.selectedProvinceId == null) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            VerificationStagedSectionTitle(
                title = stringResource(R.string.verification_location_province_heading),
            )
            // Order matters: loading is checked first, so even a list that already has items shows
            // the spinner while provincesLoading is true. isNullOrEmpty covers both a null catalog
            // and one with zero items.
            when {
                state.provincesLoading -> VerificationLocationCatalogLoading()
                state.provinces?.items.isNullOrEmpty() -> VerificationLocationCatalogEmpty()
                else -> {
                    VerificationStagedChoiceList {
                        // The when has already ruled out null and empty here, so orEmpty only
                        // satisfies the nullable type.
                        state.provinces
                            ?.items
                            .orEmpty()
                            .forEach { province ->
                                ProvinceRow(province = province, onAction = onAction)
                            }
                    }
                }
            }
        }
    }
}

@Composable
private fun ProvinceRow(
    province: VerificationProvince,
    onAction: (VerificationAction) -> Unit,
) {
    // Keyed on both onAction and province, so the lambda is rebuilt when either changes and never
    // sends a stale province id.
    val onClick =
        remember(onAction, province) {
            { onAction(VerificationAction.SelectProvince(province.id)) }
        }
    // selected is always false because this list is only visible while no province is selected.
    VerificationChoiceRow(
        title = province.name,
        selected = false,
        onClick = onClick,
    )
}

@Composable
private fun CityPicker(
    state: VerificationUiState,
    onAction: (VerificationAction) -> Unit,
) {
    // Uses the opposite condition to ProvincePicker, so the city list appears only after a
    // province id is set.
    PulsingReveal(visible = state.selectedProvinceId != null) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            val changeProvinceLabel = stringResource(R.string.verification_change_province)
            val onChangeProvince =
                remember(onAction) {
                    { onAction(VerificationAction.ChangeProvince) }
                }
            // The summary works as a link back: tapping it sends ChangeProvince rather than
            // clearing the selection locally.
            VerificationStagedSectionTitle(
                title = stringResource(R.string.verification_location_city_heading),
                summary = changeProvinceLabel,
                onSummaryClick = onChangeProvince,
            )
            // Same precedence as the province list: citiesLoading wins over any items, and a null
            // or empty catalog shows the empty message.
            when {
                state.citiesLoading -> VerificationLocationCatalogLoading()
                state.cities?.items.isNullOrEmpty() -> VerificationLocationCatalogEmpty()
                else -> {
                    VerificationStagedChoiceList {
                        state.cities
                            ?.items
                            .orEmpty()
                            .forEach { city ->
                                CityRow(city = city, selectedCityId = state.selectedCityId, onAction = onAction)
                            }
                    }
                }
            }
        }
    }
}

@Composable
private fun CityRow(
    city: VerificationCity,
    selectedCityId: String?,
    onAction: (VerificationAction) -> Unit,
) {
    val onClick =
        remember(onAction, city) {
            { onAction(VerificationAction.SelectCity(city.id)) }
        }
    // Selection compares ids. With selectedCityId null no row is marked; with "12", only the city
    // whose id is "12" is marked.
    VerificationChoiceRow(
        title = city.name,
        selected = selectedCityId == city.id,
        onClick = onClick,
    )
}

@Composable
private fun VerificationLocationCatalogLoading() {
    // The minimum height of 72dp keeps the area from collapsing to the spinner's own size while a
    // catalog loads.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = 72.dp),
        contentAlignment = Alignment.Center,
    ) {
        PulsingContentLoadingIndicator()
    }
}

@Composable
private fun VerificationLocationCatalogEmpty() {
    // Shared by both pickers when their catalog is null or has no items.
    PulsingText(
        text = stringResource(R.string.verification_catalog_empty),
        modifier = Modifier.padding(vertical = 16.dp).pulsingEmptyStateTextWidth(),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )
}
