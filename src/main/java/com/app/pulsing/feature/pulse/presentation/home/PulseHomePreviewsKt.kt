/*
 * Renders the home screen in Android Studio previews, using hard-coded examples in place of real
 * data. Each preview wraps PulseHomeScreen in PulsingTheme with a fixed language and theme mode.
 * Between them, the two previews cover both languages, both theme modes and both subscription
 * states. The sample lists below feed the screen's ui state directly.
 */
@file:JvmName("PulseHomePreviewsKt")

package com.app.pulsing.feature.pulse.presentation.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.pulse.domain.model.PulseHomeExample

@Preview(
    name = "Persian Light",
    showSystemUi = true,
)
/**
 * Light theme with isSubscribed false, so the unsubscribed layout can be checked in Persian.
 */
@Composable
fun PulseHomePersianLightPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        // The no-op onAction means taps in the preview do nothing.
        PulseHomeScreen(
            uiState = PulseHomeUiState(previewPulseExamplesPersian()),
            isSubscribed = false,
            onAction = {},
        )
    }
}

@Preview(
    name = "English Dark",
    showSystemUi = true,
)
@Composable
fun PulseHomeEnglishDarkPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        // Dark theme with isSubscribed true, so this preview shows the subscribed layout.
        PulseHomeScreen(
            uiState = PulseHomeUiState(previewPulseExamplesEnglish()),
            isSubscribed = true,
            onAction = {},
        )
    }
}

internal fun previewPulseExamplesPersian(): List<PulseHomeExample> = listOf(
    PulseHomeExample(
        title = "همراه دویدن",
        details = listOf("خانم", "مهارت دویدن", "امروز ساعت 8 صبح", "پارک ملت", "تنهایی"),
    ),
    PulseHomeExample(
        title = "هم\u200cتیمی معمار",
        details = listOf("خانم یا آقا", "مهارت حرفه\u200cای معماری", "تهران", "ساخت محصول تازه"),
    ),
    PulseHomeExample(
        title = "هم\u200cبازی پدل",
        details = listOf("خانم یا آقا", "40 تا 68 سال", "فردا ساعت 8 شب", "باشگاه انقلاب"),
    ),
    PulseHomeExample(
        title = "هم\u200cصحبت برای کافه",
        details = listOf("آقا", "48 تا 68 سال", "پنجشنبه ساعت 8 عصر", "قیطریه، تهران"),
    ),
)

/**
 * Detail strings are plain fragments. The screen joins them, so they carry no punctuation of their
 * own.
 */
internal fun previewPulseExamplesEnglish(): List<PulseHomeExample> = listOf(
    PulseHomeExample(
        title = "Running partner",
        details = listOf("woman", "running skill", "today at 8 AM", "Mellat Park", "solo"),
    ),
    PulseHomeExample(
        title = "Architecture teammate",
        details = listOf("woman or man", "architecture skill", "Tehran", "new product"),
    ),
    PulseHomeExample(
        title = "Padel teammate",
        details = listOf("woman or man", "40 to 68", "tomorrow at 8 PM", "Enghelab Club"),
    ),
    PulseHomeExample(
        title = "Cafe conversation",
        details = listOf("man", "48 to 68", "Thursday at 8 PM", "Qeytarieh, Tehran"),
    ),
)
