/*
 * Compose previews render the discovery map screen, the pulse popup, the marker visuals and the
 * city aggregate sheet, each in a Persian right-to-left light pairing and an English left-to-right
 * dark pairing. Every preview goes through DiscoveryMapPreviewTheme, which wraps the app theme,
 * the discovery strings and a layout direction taken from the language. Content comes from
 * DiscoveryMapPreviewFixtures and DiscoveryPreviewFixtures. Every callback is an empty lambda, so
 * taps in a preview do nothing.
 */
package com.app.pulsing.feature.discover.presentation.map

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapItem
import com.app.pulsing.feature.discover.presentation.common.DiscoveryPreviewFixtures
import com.app.pulsing.feature.discover.presentation.common.DiscoveryStringsProvider

/**
 * The preview name, locale and the arguments passed below must agree. The map preview gets Persian
 * with ThemeMode.Light here and English with ThemeMode.Dark in the next function.
 */
@Preview(name = "Discovery Map fa RTL Light", locale = "fa", showBackground = true)
@Composable
private fun DiscoveryMapPersianLightPreview() {
    DiscoveryMapPreview(
        language = AppLanguage.Persian,
        mode = ThemeMode.Light,
        isDark = false
    )
}

@Preview(name = "Discovery Map en LTR Dark", locale = "en", showBackground = true)
@Composable
private fun DiscoveryMapEnglishDarkPreview() {
    DiscoveryMapPreview(
        language = AppLanguage.English,
        mode = ThemeMode.Dark,
        isDark = true
    )
}

@Composable
private fun DiscoveryMapPreview(language: AppLanguage, mode: ThemeMode, isDark: Boolean) {
    // The selected pulse depends on the language: Persian selects publicPulse and English selects
    // privatePulse. Both pulses are in the items list passed below, so selectedPulseId always
    // names an item that is on the map.
    val pulse: DiscoveryMapItem.Pulse = if (language == AppLanguage.Persian) DiscoveryMapPreviewFixtures.publicPulse else DiscoveryMapPreviewFixtures.privatePulse
    DiscoveryMapPreviewTheme(language = language, mode = mode) {
        // Kotlin allows positional arguments after a named one only when the named ones sit in
        // their own positions. So state and language must stay the first two parameters of
        // DiscoveryMapScreen, and the unnamed false, false, null, 0, null and nine lambdas bind by
        // order to the parameters that follow. The preview also passes rendersLiveMap = false and
        // a fixed markerOffset of IntOffset(195, 350).
        DiscoveryMapScreen(
            state = DiscoveryMapUiState(
                destination = DiscoveryMapPreviewFixtures.destination,
                language = language,
                items = listOf(DiscoveryMapPreviewFixtures.cluster, DiscoveryMapPreviewFixtures.publicPulse, DiscoveryMapPreviewFixtures.privatePulse),
                isLoading = false,
                selectedPulseId = pulse.id
            ),
            language = language,
            false,
            false,
            null,
            0,
            null,
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            rendersLiveMap = false,
            markerOffset = IntOffset(195, 350)
        )
    }
}

/**
 * The popup previews pin a 390 by 640 dp frame and keep expanded = false, so only the collapsed
 * popup is shown. Persian uses the public pulse card and English uses the private one, matching
 * the selection in the map preview.
 */
@Preview(name = "Pulse Preview fa custom action/chrono RTL Light", locale = "fa", showBackground = true, widthDp = 390, heightDp = 640)
@Composable
private fun DiscoveryMapPopupPersianLightPreview() {
    DiscoveryMapPreviewTheme(AppLanguage.Persian, ThemeMode.Light) {
        DiscoveryMapPopup(
            card = DiscoveryMapPreviewFixtures.publicPulse.card,
            language = AppLanguage.Persian,
            expanded = false,
            onClick = {},
            onProfile = {}
        )
    }
}

@Preview(name = "Pulse Preview en custom action/chrono LTR Dark", locale = "en", showBackground = true, widthDp = 390, heightDp = 640)
@Composable
private fun DiscoveryMapPopupEnglishDarkPreview() {
    DiscoveryMapPreviewTheme(AppLanguage.English, ThemeMode.Dark) {
        DiscoveryMapPopup(
            card = DiscoveryMapPreviewFixtures.privatePulse.card,
            language = AppLanguage.English,
            expanded = false,
            onClick = {},
            onProfile = {}
        )
    }
}

/**
 * The long variants narrow the frame to 320 dp wide to show how the popup lays out a longer card
 * on a small screen.
 */
@Preview(name = "Pulse Preview long fa narrow RTL Light", locale = "fa", showBackground = true, widthDp = 320, heightDp = 640)
@Composable
private fun DiscoveryMapPopupLongPersianLightPreview() {
    DiscoveryMapPreviewTheme(AppLanguage.Persian, ThemeMode.Light) {
        DiscoveryMapPopup(
            card = DiscoveryPreviewFixtures.longWeeklyPulse(AppLanguage.Persian),
            language = AppLanguage.Persian,
            expanded = false,
            onClick = {},
            onProfile = {}
        )
    }
}

@Preview(name = "Pulse Preview long en narrow LTR Dark", locale = "en", showBackground = true, widthDp = 320, heightDp = 640)
@Composable
private fun DiscoveryMapPopupLongEnglishDarkPreview() {
    DiscoveryMapPreviewTheme(AppLanguage.English, ThemeMode.Dark) {
        DiscoveryMapPopup(
            card = DiscoveryPreviewFixtures.longWeeklyPulse(AppLanguage.English),
            language = AppLanguage.English,
            expanded = false,
            onClick = {},
            onProfile = {}
        )
    }
}

@Preview(name = "Marker fa RTL Light", locale = "fa", showBackground = true)
@Composable
private fun DiscoveryMapMarkersPersianLightPreview() {
    DiscoveryMapMarkerPreview(AppLanguage.Persian, ThemeMode.Light)
}

@Preview(name = "Marker en LTR Dark", locale = "en", showBackground = true)
@Composable
private fun DiscoveryMapMarkersEnglishDarkPreview() {
    DiscoveryMapMarkerPreview(AppLanguage.English, ThemeMode.Dark)
}

@Composable
private fun DiscoveryMapMarkerPreview(language: AppLanguage, mode: ThemeMode) {
    DiscoveryMapPreviewTheme(language = language, mode = mode) {
        // Top alignment gives the three markers a shared top edge even though only the pulse is
        // drawn with isLarge = true. The spacing is 12 dp between markers inside 24 dp of padding.
        Row(
            modifier = Modifier.padding(24.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The cluster gets count 100 with isLowerBound = true, so the preview shows the
            // lower-bound form of the count.
            DiscoveryMapMarkerVisual(
                kind = DiscoveryMapMarkerKind.Cluster(
                    count = 100,
                    isLowerBound = true
                ),
                isLarge = false
            )
            DiscoveryMapMarkerVisual(
                kind = DiscoveryMapMarkerKind.Pulse(
                    isGold = true
                ),
                isLarge = true
            )
            // Persian passes a count of 24 and English passes null, so together the two marker
            // previews cover a city aggregate both with and without a count.
            DiscoveryMapMarkerVisual(
                kind = DiscoveryMapMarkerKind.CityAggregate(
                    count = if (language == AppLanguage.Persian) {
                        24
                    } else {
                        null
                    },
                    cityName = if (language == AppLanguage.Persian) {
                        "تهران"
                    } else {
                        "Tehran"
                    }
                ),
                isLarge = false
            )
        }
    }
}

/**
 * Both city aggregate previews use the same cityAggregate fixture; only the language and the theme
 * mode differ.
 */
@Preview(name = "City aggregate fa RTL Light", locale = "fa", showBackground = true)
@Composable
private fun DiscoveryCityAggregatePersianLightPreview() {
    DiscoveryMapPreviewTheme(AppLanguage.Persian, ThemeMode.Light) {
        DiscoveryCityAggregateSheetContent(
            aggregate = DiscoveryMapPreviewFixtures.cityAggregate,
            language = AppLanguage.Persian,
            onProfile = {},
            onImmediateHelp = {}
        )
    }
}

@Preview(name = "City aggregate en LTR Dark", locale = "en", showBackground = true)
@Composable
private fun DiscoveryCityAggregateEnglishDarkPreview() {
    DiscoveryMapPreviewTheme(AppLanguage.English, ThemeMode.Dark) {
        DiscoveryCityAggregateSheetContent(
            aggregate = DiscoveryMapPreviewFixtures.cityAggregate,
            language = AppLanguage.English,
            onProfile = {},
            onImmediateHelp = {}
        )
    }
}

@Composable
private fun DiscoveryMapPreviewTheme(
    language: AppLanguage,
    mode: ThemeMode,
    content: @Composable () -> Unit
) {
    // PulsingTheme is outermost so that MaterialTheme.colorScheme, read by the Box below, reflects
    // the requested ThemeMode.
    PulsingTheme(language = language, themeMode = mode) {
        DiscoveryStringsProvider(language) {
            // The layout direction comes from language.isRightToLeft, not from the preview locale,
            // so it always follows the AppLanguage passed in.
            CompositionLocalProvider(
                LocalLayoutDirection provides if (language.isRightToLeft) LayoutDirection.Rtl else LayoutDirection.Ltr
            ) {
                // The Box paints colorScheme.background behind the content, so both light and dark
                // previews show it on the theme's own background colour.
                Box(modifier = Modifier.background(MaterialTheme.colorScheme.background)) {
                    content()
                }
            }
        }
    }
}
