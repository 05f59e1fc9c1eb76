/*
 * Renders two static Compose previews of PulseGoalCategoryIcon: one in Persian with the light
 * theme, one in English with the dark theme. Each preview nests PulsingTheme, then
 * PulseCreateStringsProvider, then a padded, centered Box. The icon's size, padding and content
 * description are read inside both wrappers.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.pulse.domain.model.PulseGoalIconRenderingMode

/**
 * Persian and light variant. The same AppLanguage is passed to both PulsingTheme and
 * PulseCreateStringsProvider, so change both together or the two wrappers will disagree.
 */
@Composable
@AppStatePreview
private fun PulseGoalPngIconLoadingPersianLightPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        PulseCreateStringsProvider(language = AppLanguage.Persian) {
            androidx.compose.foundation.layout.Box(
                modifier = Modifier.padding(dimensions.spaceLg),
                contentAlignment = androidx.compose.ui.Alignment.Center,
            ) {
                // These icon arguments match the English preview exactly, so any difference
                // between the two renders comes only from the language and theme wrappers.
                PulseGoalCategoryIcon(
                    imageUrl = "",
                    contentDescription = strings.homePreviewTitle,
                    categoryId = "preview-goal",
                    renderingMode = PulseGoalIconRenderingMode.Brand,
                    size = dimensions.pulseGoalIconSize,
                    presentation = PulseGoalIconPresentation.BareIcon,
                )
            }
        }
    }
}

/**
 * English and dark counterpart of the preview above. Keep its icon arguments in step with that one
 * so the pair stays comparable.
 */
@Composable
@AppStatePreview
private fun PulseGoalPngIconLoadingEnglishDarkPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        PulseCreateStringsProvider(language = AppLanguage.English) {
            androidx.compose.foundation.layout.Box(
                modifier = Modifier.padding(dimensions.spaceLg),
                contentAlignment = androidx.compose.ui.Alignment.Center,
            ) {
                PulseGoalCategoryIcon(
                    imageUrl = "",
                    contentDescription = strings.homePreviewTitle,
                    categoryId = "preview-goal",
                    renderingMode = PulseGoalIconRenderingMode.Brand,
                    size = dimensions.pulseGoalIconSize,
                    presentation = PulseGoalIconPresentation.BareIcon,
                )
            }
        }
    }
}
