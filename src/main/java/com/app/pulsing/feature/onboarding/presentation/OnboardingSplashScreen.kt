/*
 * Wraps SplashContent in two entry composables that differ only in how the tagline flag is set,
 * and adds four previews: Persian light and English dark for each entry. Each preview wraps its
 * screen in OnboardingPreview with a matching language and theme mode.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode

/**
 * Passes no showTagline, so SplashContent's default for that flag applies in both languages.
 */
@Composable
fun OnboardingSplashScreen(
    language: AppLanguage,
    appVersion: String,
) {
    SplashContent(
        language = language,
        appVersion = appVersion,
    )
}

@Composable
fun OnboardingStartupSplash(
    language: AppLanguage,
    appVersion: String,
) {
    // The tagline is tied to the language. Persian turns it on and English passes false, so the two
    // startup previews differ in more than text.
    SplashContent(
        language = language,
        appVersion = appVersion,
        showTagline = language == AppLanguage.Persian,
    )
}

/**
 * The annotation's locale and uiMode only configure the preview tool, while OnboardingPreview gets
 * language and theme as arguments, so change both together to keep a preview consistent.
 */
@Preview(name = "Splash - Persian - Light", locale = "fa", showBackground = true)
@Composable
private fun SplashPersianLightPreview() {
    // All four previews pass the same fixed version literal, so the rendered version text is
    // identical across them.
    OnboardingPreview(AppLanguage.Persian, ThemeMode.Light) { OnboardingSplashScreen(AppLanguage.Persian, "0.1.0-alpha.1") }
}

@Preview(name = "Splash - English - Dark", locale = "en", showBackground = true, uiMode = android.content.res.Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun SplashEnglishDarkPreview() {
    OnboardingPreview(AppLanguage.English, ThemeMode.Dark) { OnboardingSplashScreen(AppLanguage.English, "0.1.0-alpha.1") }
}

@Preview(name = "Startup Splash - Persian - Light", locale = "fa", showBackground = true)
@Composable
private fun StartupSplashPersianLightPreview() {
    OnboardingPreview(AppLanguage.Persian, ThemeMode.Light) { OnboardingStartupSplash(AppLanguage.Persian, "0.1.0-alpha.1") }
}

@Preview(name = "Startup Splash - English - Dark", locale = "en", showBackground = true, uiMode = android.content.res.Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun StartupSplashEnglishDarkPreview() {
    OnboardingPreview(AppLanguage.English, ThemeMode.Dark) { OnboardingStartupSplash(AppLanguage.English, "0.1.0-alpha.1") }
}
