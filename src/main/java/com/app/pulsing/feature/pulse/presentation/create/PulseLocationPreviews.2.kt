/*
 * Renders PulseLocationPage for design-time previews in Persian and English, each wrapped in
 * PulseCreationPreviewFrame with fixture answers and, in some cases, a small province catalog and
 * search query. PreviewLocationPage fills in every other page input with fixed values: empty city
 * search, no suggestions, no loading, no error and callbacks that do nothing. The previews
 * therefore show static states only, and interacting with them changes nothing.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.runtime.Composable

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.pulse.domain.model.PulseCityCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulsePlaceSuggestion
import com.app.pulsing.feature.pulse.domain.model.PulseProvince
import com.app.pulsing.feature.pulse.domain.model.PulseProvinceCatalog

/**
 * All three preview provinces share this single coordinate.
 */
private val PreviewCoordinate = PulseCoordinate(latitude = 35.6892, longitude = 51.389)

/**
 * Internal so other preview code in the module can reuse this three-province catalog.
 */
internal val PersianProvinceCatalog =
PulseProvinceCatalog(sourceVersion = "preview-fa", provinces = listOf(PulseProvince("ir-province-tehran",
    "\u0627\u0633\u062a\u0627\u0646 \u062a\u0647\u0631\u0627\u0646", PreviewCoordinate, 16),
    PulseProvince("fars", "\u0627\u0633\u062a\u0627\u0646 \u0641\u0627\u0631\u0633", PreviewCoordinate, 36),
    PulseProvince("isfahan", "\u0627\u0633\u062a\u0627\u0646 \u0627\u0635\u0641\u0647\u0627\u0646",
        PreviewCoordinate, 28)))

@DevicePreviews @Composable
private fun LocationPersianPreview() {
  PulseCreationPreviewFrame(
      AppLanguage.Persian
  ) { PreviewLocationPage(PulseFixtures.Answers.EmptyPersianLocationAnswers) }
}

@DevicePreviews @Composable
private fun LocationEnglishPreview() {
  PulseCreationPreviewFrame(
      AppLanguage.English
  ) { PreviewLocationPage(PulseFixtures.Answers.SeededEnglishLocationAnswers) }
}

@DevicePreviews @Composable
private fun LocationProvinceSearchPersianPreview() {
  PulseCreationPreviewFrame(AppLanguage.Persian) {
    // Passes a province catalog plus a fixture query, so the page is shown with its province
    // search field already filled in.
    PreviewLocationPage(PulseFixtures.Answers.SeededPersianLocationAnswers,
        PersianProvinceCatalog, query = PulseFixtures.Provinces.FarsQuery)
  }
}

@DevicePreviews @Composable
private fun LocationMethodEnglishPreview() {
  PulseCreationPreviewFrame(AppLanguage.English) {
    PreviewLocationPage(PulseFixtures.Answers.CityLocationAnswers, PersianProvinceCatalog)
  }
}

/**
 * Catalogs and query default to null, so callers supply only the answers unless a preview needs
 * search data.
 */
@Composable
internal fun PreviewLocationPage(answers: PulseCreationAnswers,
    provinceCatalog: PulseProvinceCatalog? = null, cityCatalog: PulseCityCatalog? = null,
    query: String? = null) {
  PulseLocationPage(answers = answers, provinceCatalog = provinceCatalog, cityCatalog = cityCatalog,
      query = query, citySearchQuery = "",
      citySuggestions = emptyList<PulsePlaceSuggestion>(), cityLoading = false,
      cityError = null, onQueryChange = {}, onCitySearchQueryChange = {}, onCitySearchSelect = {},
      onClear = {})
}
