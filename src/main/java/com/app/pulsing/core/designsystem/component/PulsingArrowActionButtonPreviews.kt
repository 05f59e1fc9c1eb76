/*
 * Renders PulsingArrowActionButton previews under PulsingTheme, in Persian light and English dark
 * setups. The annotated functions show the icon-only form in each direction, and the last one sets
 * disabled and loading together so the overlap of both states can be checked. The private lambdas
 * build the labelled form with no theme wrapper around it.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/**
 * Labelled form with the default enabled state. No PulsingTheme wraps it, so it uses whatever
 * theme the caller supplies.
 */
private val persianContinuePreview: @Composable () -> Unit =
    @Composable {
        PulsingArrowActionButton(
            label = "ادامه",
            onClick = {},
        )
    }

private val continuePreview: @Composable () -> Unit =
    @Composable {
        PulsingArrowActionButton(
            label = "Continue",
            onClick = {},
        )
    }

/**
 * Same labelled form with enabled = false, to show the disabled look.
 */
private val payAndInquirePreview: @Composable () -> Unit =
    @Composable {
        PulsingArrowActionButton(
            label = "Pay and inquire",
            onClick = {},
            enabled = false,
        )
    }

@PulsingPreviews
@Composable
private fun PulsingArrowActionButtonPersianLightPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        // Icon-only form: no label is passed, so contentDescription is the only text the button
        // gets.
        PulsingArrowActionButton(
            onClick = {},
            contentDescription = "Continue onboarding",
            direction = PulsingArrowDirection.Leading,
            isLoading = false,
        )
    }
}

@PulsingPreviews
@Composable
private fun PulsingArrowActionButtonEnglishDarkPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        PulsingArrowActionButton(
            onClick = {},
            contentDescription = "Continue onboarding",
            direction = PulsingArrowDirection.Leading,
            isLoading = false,
        )
    }
}

@PulsingPreviews
@Composable
private fun PulsingArrowActionButtonDisabledEnglishDarkPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        // Trailing direction with enabled = false and isLoading = true at once, so both states
        // apply together.
        PulsingArrowActionButton(
            onClick = {},
            contentDescription = "Complete profile setup",
            direction = PulsingArrowDirection.Trailing,
            enabled = false,
            isLoading = true,
        )
    }
}
