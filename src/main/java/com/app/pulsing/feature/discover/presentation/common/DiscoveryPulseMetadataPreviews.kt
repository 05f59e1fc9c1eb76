/*
 * Renders Compose previews of the discovery pulse metadata, using deliberately long clock and
 * location texts inside a narrow 236 dp box so that wrapping can be checked. Two preview entry
 * points, a Persian light one and an English dark one, both call one shared composable. That
 * composable picks the texts by language and draws them over the gold surface colour.
 */
package com.app.pulsing.feature.discover.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors

/**
 * The locale attribute sets the preview's resource locale, while the language argument separately
 * selects which hard-coded strings are shown.
 */
@Preview(locale = "fa", name = "Long metadata")
@Composable
private fun DiscoveryMetadataLongPersianLightPreview() {
    DiscoveryMetadataLongPreview(language = AppLanguage.Persian, dark = false)
}

@Preview(locale = "en", name = "Long metadata dark")
@Composable
private fun DiscoveryMetadataLongEnglishDarkPreview() {
    DiscoveryMetadataLongPreview(language = AppLanguage.English, dark = true)
}

@Composable
private fun DiscoveryMetadataLongPreview(
    language: AppLanguage,
    dark: Boolean,
) {
    DiscoveryPreview(language = language, darkTheme = dark) {
            Box(
                modifier = Modifier
                    .background(pulsingDiscoveryColors.goldSurface)
                    .padding(16.dp)
                    .width(236.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Only Persian gets the Persian strings, and any other language falls back to the
                // English ones.
                DiscoveryPulseMetadata(
                    clockText = if (language == AppLanguage.Persian) "هر هفته، شنبه، یکشنبه، دوشنبه، سه‌شنبه، چهارشنبه، پنجشنبه، جمعه ساعت 07:50" else "Every Saturday, Sunday, Monday, Tuesday, Wednesday, Thursday, and Friday at 07:50",
                    locationText = if (language == AppLanguage.Persian) "در نقطه‌ی تست هم‌هدف، شماره 17" else "At goal-partner test point number 17",
                    color = pulsingDiscoveryColors.goldText,
                )
            }
    }
}
