/*
 * Renders design-time Compose previews of the pulse-creation flow in Persian and English, light
 * and dark, from fixed in-memory category data instead of loaded data. Each preview wraps its
 * content in PulsingTheme, and screens that read localized text also get
 * PulseCreateStringsProvider, so the composition locals they read are present. Full-screen
 * previews pass a hand-built PulseCreateUiState and a no-op onAction, so taps change nothing. The
 * date and time picker previews sit only inside a theme and a Surface.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategory
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategoryType
import com.app.pulsing.feature.pulse.domain.model.PulseGoalIconRenderingMode
import kotlinx.datetime.LocalTime

/**
 * Five root categories with Persian labels and sortOrder 1 through 5. Each sets hasChildren =
 * true, but none is given a children list here. Only "business" is typed Business; the rest are
 * Normal.
 */
private val persianRootCategories = listOf(
    PulseGoalCategory(
        id = "sport",
        name = "ورزش",
        subtitle = "با هم حرکت کنیم",
        iconUrl = null,
        iconRenderingMode = PulseGoalIconRenderingMode.Template,
        categoryType = PulseGoalCategoryType.Normal,
        hasChildren = true,
        sortOrder = 1
    ),
    PulseGoalCategory(
        id = "fun",
        name = "تفریح",
        subtitle = "یک تجربه‌ی تازه بسازیم",
        iconUrl = null,
        iconRenderingMode = PulseGoalIconRenderingMode.Template,
        categoryType = PulseGoalCategoryType.Normal,
        hasChildren = true,
        sortOrder = 2
    ),
    PulseGoalCategory(
        id = "travel",
        name = "سفر",
        subtitle = "هم‌مسیر پیدا کنیم",
        iconUrl = null,
        iconRenderingMode = PulseGoalIconRenderingMode.Template,
        categoryType = PulseGoalCategoryType.Normal,
        hasChildren = true,
        sortOrder = 3
    ),
    PulseGoalCategory(
        id = "business",
        name = "کسب‌وکار",
        subtitle = "یک ایده را جلو ببریم",
        iconUrl = null,
        iconRenderingMode = PulseGoalIconRenderingMode.Template,
        categoryType = PulseGoalCategoryType.Business,
        hasChildren = true,
        sortOrder = 4
    ),
    PulseGoalCategory(
        id = "chat",
        name = "چت کردن",
        subtitle = "یک گفت‌وگوی خوب داشته باشیم",
        iconUrl = null,
        iconRenderingMode = PulseGoalIconRenderingMode.Template,
        categoryType = PulseGoalCategoryType.Normal,
        hasChildren = true,
        sortOrder = 5
    )
)

/**
 * English tree with one root, "sport", holding two leaf children, "run" and "gym" (hasChildren =
 * false), so a preview can show the screen one level below the root.
 */
private val englishRootCategories = listOf(
    PulseGoalCategory(
        id = "sport",
        name = "Sport",
        subtitle = "Move together",
        iconUrl = null,
        iconRenderingMode = PulseGoalIconRenderingMode.Template,
        categoryType = PulseGoalCategoryType.Normal,
        hasChildren = true,
        sortOrder = 1,
        children = listOf(
            PulseGoalCategory(
                id = "run",
                name = "Running",
                subtitle = "Find a running partner",
                iconUrl = null,
                iconRenderingMode = PulseGoalIconRenderingMode.Template,
                categoryType = PulseGoalCategoryType.Normal,
                hasChildren = false,
                sortOrder = 1
            ),
            PulseGoalCategory(
                id = "gym",
                name = "Gym",
                subtitle = "Train with someone consistent",
                iconUrl = null,
                iconRenderingMode = PulseGoalIconRenderingMode.Template,
                categoryType = PulseGoalCategoryType.Normal,
                hasChildren = false,
                sortOrder = 2
            )
        )
    )
)

@Preview(name = "Goal / Persian / Light", showSystemUi = true)
@Composable
private fun PulseCreateGoalPersianLightPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light
    ) {
        PulseCreateStringsProvider(language = AppLanguage.Persian) {
            // Shows the root level, with "sport" both pushed on goalSelectedStack and marked as
            // selectedCategoryId; rootCategories and the other state fields keep their
            // PulseCreateUiState defaults.
            PulseCreateScreen(
                state = PulseCreateUiState(
                    currentLevelCategories = persianRootCategories,
                    goalSelectedStack = listOf(persianRootCategories.first()),
                    selectedCategoryId = persianRootCategories.first().id
                ),
                onAction = {}
            )
        }
    }
}

@Preview(name = "Creation / English / Dark", showSystemUi = true)
@Composable
private fun PulseCreateSelectedEnglishDarkPreview() {
    // Both first() calls depend on the fixed data being non-empty: category is "sport", and
    // children.first().id resolves to "run".
    val category = englishRootCategories.first()
    val children = category.children
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark
    ) {
        PulseCreateStringsProvider(language = AppLanguage.English) {
            // Models being one level down: currentLevelCategories are the children of the stacked
            // root, while rootCategories still holds the whole tree.
            PulseCreateScreen(
                state = PulseCreateUiState(
                    rootCategories = englishRootCategories,
                    currentLevelCategories = children,
                    goalSelectedStack = listOf(category),
                    selectedCategoryId = children.first().id,
                    isLoading = false
                ),
                onAction = {}
            )
        }
    }
}

@Preview(name = "Intent Picker / Persian / Light", showSystemUi = true)
@Composable
private fun PulseCreateIntentPersianLightPreview() {
    PulseCreateIntentPreview(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light
    )
}

@Preview(name = "Intent Picker / English / Dark", showSystemUi = true)
@Composable
private fun PulseCreateIntentEnglishDarkPreview() {
    PulseCreateIntentPreview(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark
    )
}

/**
 * Shared body for both intent previews, so the two differ only in language and theme; the intent
 * step is wrapped in both the strings provider and PulseCreationCopyProvider for the same
 * language.
 */
@Composable
private fun PulseCreateIntentPreview(
    language: AppLanguage,
    themeMode: ThemeMode
) {
    PulsingTheme(
        language = language,
        themeMode = themeMode
    ) {
        PulseCreateStringsProvider(language = language) {
            PulseCreationCopyProvider(language = language) {
                // Uses the same English goal title for both languages and passes no selected
                // intent.
                PulseCreationIntentStep(
                    selectedGoalTitle = "Running",
                    selectedIntent = null,
                    isLoading = false,
                    onIntentSelected = {},
                    onChangeSelection = {}
                )
            }
        }
    }
}

@Preview(name = "Date Picker / Persian / Light")
@Composable
private fun PulseDatePickerPersianLightPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light
    ) {
        // Surface gives the sheet a themed background, since these picker previews use no strings
        // provider and no system UI frame.
        Surface {
            PulseDatePickerSheet(
                title = "تاریخ پالس",
                value = null,
                onDismiss = {},
                onConfirm = {}
            )
        }
    }
}

@Preview(name = "Time Picker / English / Dark")
@Composable
private fun PulseTimePickerEnglishDarkPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark
    ) {
        Surface {
            // Starts the wheel at 10:00 to show a preset value, while the date sheet above starts
            // from null.
            PulseTimeWheelPickerSheet(
                title = "Pulse time",
                value = LocalTime(hour = 10, minute = 0),
                onDismiss = {},
                onConfirm = {}
            )
        }
    }
}
