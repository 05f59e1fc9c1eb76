/*
 * Renders the location step of verification in previews, once with only a province list and once
 * with a province and city already chosen. Both previews start from one shared state at the
 * LevelOneLocation action and use copy to override only the catalog and selection fields. A
 * wrapper then applies the preview theme and hands VerificationScreen no-op callbacks.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.runtime.Composable
import com.app.pulsing.feature.verification.domain.model.VerificationCity
import com.app.pulsing.feature.verification.domain.model.VerificationCityCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationNextAction
import com.app.pulsing.feature.verification.domain.model.VerificationProvince
import com.app.pulsing.feature.verification.domain.model.VerificationProvinceCatalog

@VerificationPreviews
@Composable
private fun VerificationLocationProvincesPreview() {
    // Persian province names are shown under both preview locales, because the catalog is fixed
    // data and is not picked by locale.
    LocationPreview(locationPreviewState().copy(provinces = previewPersianProvinces()))
}

@VerificationPreviews
@Composable
private fun VerificationLocationCitiesPreview() {
    // The selected codes match entries in the catalogs below, and the city catalog carries the
    // same province code, so the screen has a real province and city to show as chosen.
    LocationPreview(
        locationPreviewState().copy(
            provinces = previewEnglishProvinces(),
            selectedProvinceCode = "tehran",
            cities = previewCities(),
            selectedCityCode = "tehran-city"
        )
    )
}

@Composable
private fun LocationPreview(state: VerificationUiState) {
    PreviewTheme {
        VerificationScreen(
            state = state,
            onAction = {},
            onCreateClick = {}
        )
    }
}

/**
 * The status comes from previewStatus, so the LevelOneLocation action gives level None and the
 * level-one flow.
 */
private fun locationPreviewState(): VerificationUiState = VerificationUiState(
    isLoading = false,
    phoneInput = "+989000000000",
    currentStatus = previewStatus(VerificationNextAction.LevelOneLocation)
)

private fun previewPersianProvinces(): VerificationProvinceCatalog = VerificationProvinceCatalog(
    catalogVersion = "preview-v1",
    provinces = listOf(
        VerificationProvince(code = "tehran", name = "تهران", cityCount = 16),
        VerificationProvince(code = "isfahan", name = "اصفهان", cityCount = 28),
        VerificationProvince(code = "fars", name = "فارس", cityCount = 36)
    )
)

private fun previewEnglishProvinces(): VerificationProvinceCatalog = VerificationProvinceCatalog(
    catalogVersion = "preview-v1",
    provinces = listOf(
        VerificationProvince(code = "tehran", name = "Tehran", cityCount = 16)
    )
)

private fun previewCities(): VerificationCityCatalog = VerificationCityCatalog(
    catalogVersion = "preview-v1",
    provinceCode = "tehran",
    cities = listOf(
        VerificationCity(code = "tehran-city", name = "Tehran"),
        VerificationCity(code = "rey", name = "Rey"),
        VerificationCity(code = "shemiranat", name = "Shemiranat")
    )
)
