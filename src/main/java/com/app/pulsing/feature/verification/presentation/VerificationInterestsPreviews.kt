/*
 * Compose previews that render VerificationScreen at the interests step in four states: a filled
 * Persian catalog, a filled English catalog, loading, and an empty catalog. Each preview builds a
 * VerificationUiState whose status has LevelOneInterests as the next action. It then passes that
 * state to InterestsStatePreview, which wraps the screen in PreviewTheme. Both catalog builders
 * create their categories through interestCategory, which turns key-label pairs into option
 * objects.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.feature.verification.domain.model.VerificationInterestCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationInterestCategory
import com.app.pulsing.feature.verification.domain.model.VerificationInterestOption
import com.app.pulsing.feature.verification.domain.model.VerificationInterestSelection
import com.app.pulsing.feature.verification.domain.model.VerificationNextAction

@PreviewLanguages
@Composable
private fun VerificationInterestsPersianPreview() {
    // Each selection names a category key and an option key that exist in persianInterestsCatalog.
    // Two selections are fewer than the catalog's minimumSelections of 7, so this preview shows a
    // partial selection.
    InterestsPreview(
        catalog = persianInterestsCatalog(),
        selected = listOf(
            VerificationInterestSelection("product", "cofounder"),
            VerificationInterestSelection("network", "international"),
        ),
    )
}

@Preview
@Composable
private fun VerificationInterestsEnglishPreview() {
    InterestsPreview(
        catalog = englishInterestsCatalog(),
        selected = listOf(
            VerificationInterestSelection("product", "designer"),
        ),
    )
}

@Preview
@Composable
private fun VerificationInterestsLoadingPreview() {
    // No catalog or selections are passed here; only the loading flag differs from the default
    // state.
    InterestsStatePreview(
        state = VerificationUiState(
            false,
            status = previewStatus(nextAction = VerificationNextAction.LevelOneInterests),
            interestsLoading = true,
        ),
    )
}

@Preview
@Composable
private fun VerificationInterestsEmptyPreview() {
    // The catalog exists but has no categories, while minimumSelections is still 7, so the screen
    // gets a requirement with nothing to choose from.
    InterestsStatePreview(
        state = VerificationUiState(
            false,
            status = previewStatus(nextAction = VerificationNextAction.LevelOneInterests),
            interestsCatalog = VerificationInterestCatalog(
                version = "preview-v1",
                minimumSelections = 7,
                categories = emptyList(),
            ),
        ),
    )
}

/**
 * Fixes the status and next action so the two language previews differ only in catalog data and
 * selections.
 */
@Composable
private fun InterestsPreview(
    catalog: VerificationInterestCatalog,
    selected: List<VerificationInterestSelection>,
) {
    InterestsStatePreview(
        state = VerificationUiState(
            false,
            status = previewStatus(nextAction = VerificationNextAction.LevelOneInterests),
            interestsCatalog = catalog,
            interestsSelections = selected,
        ),
    )
}

/**
 * The onAction and onNavigateUp callbacks are empty, so taps in a preview never change the state
 * it was given.
 */
@Composable
private fun InterestsStatePreview(state: VerificationUiState) {
    PreviewTheme {
        VerificationScreen(
            state = state,
            onAction = {},
            onNavigateUp = {},
        )
    }
}

/**
 * Two categories with 4 and 3 options give 7 options in all. That total equals minimumSelections,
 * so reaching the minimum means selecting every option.
 */
private fun persianInterestsCatalog(): VerificationInterestCatalog =
    VerificationInterestCatalog(
        version = "preview-v1",
        minimumSelections = 7,
        categories = listOf(
            interestCategory(
                key = "product",
                title = "ساخت محصول",
                description = "همراهی برای ساخت و رشد یک محصول",
                options = listOf(
                    "cofounder" to "هم‌بنیان‌گذار",
                    "technical" to "هم‌تیمی فنی",
                    "designer" to "طراح محصول",
                    "investment" to "سرمایه‌گذاری",
                ),
            ),
            interestCategory(
                key = "network",
                title = "شبکه‌سازی حرفه‌ای",
                description = "ساختن ارتباط‌های حرفه‌ای و هدفمند",
                options = listOf(
                    "professional" to "آشنایی حرفه‌ای",
                    "coworker" to "پیدا کردن همکار جدید",
                    "international" to "همکاری بین‌المللی",
                ),
            ),
        ),
    )

/**
 * This catalog has a single category with four options, so even selecting all of them stays below
 * minimumSelections of 7.
 */
private fun englishInterestsCatalog(): VerificationInterestCatalog =
    VerificationInterestCatalog(
        version = "preview-v1",
        minimumSelections = 7,
        categories = listOf(
            interestCategory(
                key = "product",
                title = "Building a product",
                description = "Work together to build and grow a product",
                options = listOf(
                    "cofounder" to "Co-founder",
                    "technical" to "Technical teammate",
                    "designer" to "Product designer",
                    "investment" to "Investment",
                ),
            ),
        ),
    )

/**
 * Each pair's first value becomes the option key and its second the label, in list order. For
 * example, "designer" to "Product designer" becomes an option with key "designer" and label
 * "Product designer". Every category built here gets the same sensitivityTone.
 */
private fun interestCategory(
    key: String,
    title: String,
    description: String,
    options: List<Pair<String, String>>,
): VerificationInterestCategory =
    VerificationInterestCategory(
        key = key,
        title = title,
        description = description,
        sensitivityTone = "",
        options = options.map { (optionKey, label) ->
            VerificationInterestOption(key = optionKey, label = label)
        },
    )
