/*
 * Previews the goal-category search UI, with a search field above a list of results, in Persian on
 * the light theme and in English on the dark theme. Both previews build one
 * PulseGoalCategorySearchResult from the shared searchPreviewCategory, changing only its name, and
 * add a two-node ancestor path. They then hand that result to PulseGoalSearchPreview, which
 * applies the theme and strings and lays out the field and results.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategory
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategoryPathNode
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategorySearchResult
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategoryType
import com.app.pulsing.feature.pulse.domain.model.PulseGoalIconRenderingMode

/**
 * Persian and light variant. The category name joins two words with U+200C, the zero-width
 * non-joiner used in Persian script, and the last ancestor node repeats that name.
 */
@Composable
@AppStatePreview
private fun PulseGoalSearchPersianLightPreview() {
    // The ancestor list runs from "sport" down to "cycling", so its last node has the same id as
    // the category itself.
    PulseGoalSearchPreview(
        language = AppLanguage.Persian,
        mode = ThemeMode.Light,
        query = "دوچرخه",
        result = PulseGoalCategorySearchResult(
            category = searchPreviewCategory.copy(
                name = "دوچرخه\u200cسواری",
            ),
            ancestors = listOf(
                PulseGoalCategoryPathNode("sport", "ورزش"),
                PulseGoalCategoryPathNode("cycling", "دوچرخه\u200cسواری"),
            ),
        ),
    )
}

@Composable
@AppStatePreview
private fun PulseGoalSearchEnglishDarkPreview() {
    // English and dark variant. The query "cycling" is a lowercase form of the category name
    // "Cycling".
    PulseGoalSearchPreview(
        language = AppLanguage.English,
        mode = ThemeMode.Dark,
        query = "cycling",
        result = PulseGoalCategorySearchResult(
            category = searchPreviewCategory.copy(name = "Cycling"),
            ancestors = listOf(
                PulseGoalCategoryPathNode("sport", "Sport"),
                PulseGoalCategoryPathNode("cycling", "Cycling"),
            ),
        ),
    )
}

/**
 * This is the base category for both previews, and they override only its name. It has a null
 * parentId, Template icon rendering, Normal type, active set to true and sortOrder 1.
 */
private val searchPreviewCategory = PulseGoalCategory(
    id = "cycling",
    name = "Cycling",
    iconUrl = "",
    parentId = null,
    iconRenderingMode = PulseGoalIconRenderingMode.Template,
    type = PulseGoalCategoryType.Normal,
    active = true,
    sortOrder = 1,
)

/**
 * This shared body wraps content in PulsingTheme, then PulseCreateStringsProvider, so the field
 * and results are built inside both.
 */
@Composable
private fun PulseGoalSearchPreview(
    language: AppLanguage,
    mode: ThemeMode,
    query: String,
    result: PulseGoalCategorySearchResult,
) {
    PulsingTheme(language = language, themeMode = mode) {
        PulseCreateStringsProvider(language = language) {
            Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The callbacks are empty, so the field only shows the given query and nothing
                // reacts to input.
                PulseGoalCategorySearchField(query = query, onQueryChange = {}, onClear = {})
                // The single result is wrapped in a one-element list. Query is null, the separator
                // " · " is fixed, and both tap callbacks do nothing.
                PulseGoalSearchResults(
                    results = listOf(result),
                    query = null,
                    separator = " · ",
                    onClick = {},
                    onTap = {},
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}
