/*
 * Renders the discovery filter screen in two IDE previews: Persian with the light theme and
 * English with the dark theme. Each preview nests the theme, then the filter string provider, then
 * a layout direction taken from the language, and passes a sample state with no-op callbacks. The
 * sample state comes from a contract that offers every enum value. A fixed "today" drives both the
 * screen and the sample event dates, so the chosen range does not drift between renders.
 */
package com.app.pulsing.feature.discover.presentation.filter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.discover.domain.model.DiscoveryCity
import com.app.pulsing.feature.discover.domain.model.DiscoveryCompanionGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterContract
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterTiming
import com.app.pulsing.feature.discover.domain.model.DiscoveryLocationCoordinate
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwnerGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryParticipation
import com.app.pulsing.feature.discover.domain.model.DiscoveryProvince
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationStatus
import com.app.pulsing.feature.discover.domain.model.DiscoveryVisibility
import java.time.LocalDate

private val PreviewProvince = DiscoveryProvince(
    id = "tehran",
    name = "تهران",
    center = DiscoveryLocationCoordinate(51.389, 35.6892),
    cityCount = 1,
)

private val PreviewCity = DiscoveryCity(
    id = "tehran-city",
    name = "تهران",
    center = DiscoveryLocationCoordinate(51.389, 35.6892),
    centerAccuracy = "city_center",
)

/**
 * Passed both as the screen's today and as the base for eventFrom and eventTo, so the selected
 * range always starts two days and ends eight days after the day the screen treats as today.
 */
private val PreviewToday = LocalDate.of(2026, 8, 25)

@Preview(name = "RTL Persian (Light)", showBackground = true, showSystemUi = true)
@Composable
private fun DiscoveryFilterPersianLightPreview() {
    DiscoveryFilterPreview(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    )
}

@Preview(name = "LTR English (Dark)", showBackground = true, showSystemUi = true)
@Composable
private fun DiscoveryFilterEnglishDarkPreview() {
    DiscoveryFilterPreview(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    )
}

@Composable
private fun DiscoveryFilterPreview(
    language: AppLanguage,
    themeMode: ThemeMode,
) {
    PulsingTheme(
        language = language,
        themeMode = themeMode,
    ) {
        // Must wrap the screen: discoveryFilterStringResource reads a composition local whose
        // default throws, so the screen would fail to render without this provider.
        DiscoveryFilterStringsProvider(language = language) {
            // Direction comes from language.isRightToLeft rather than from the host, so each
            // preview mirrors according to its language alone.
            CompositionLocalProvider(
                LocalLayoutDirection provides if (language.isRightToLeft) LayoutDirection.Rtl else LayoutDirection.Ltr,
            ) {
                DiscoveryFilterScreen(
                    state = previewFilterState(language),
                    onAction = {},
                    onDismiss = {},
                    onHelp = {},
                    onApply = {},
                    today = PreviewToday,
                )
            }
        }
    }
}

/**
 * Only the Persian preview gets a loaded province and city with both selected; English shows empty
 * lists and null ids. The city is always paired with its province, matching the contract's
 * cityCanBeAppliedWithoutProvince = false.
 */
private fun previewFilterState(language: AppLanguage): DiscoveryFilterUiState = DiscoveryFilterUiState(
    language = language,
    contract = previewFilterContract(),
    query = null,
    companionGenders = setOf(DiscoveryCompanionGender.Woman),
    ownerGender = DiscoveryOwnerGender.Female,
    ageMode = DiscoveryAgeMode.Range,
    ageFrom = 24,
    ageTo = 36,
    timing = DiscoveryFilterTiming.DateRange,
    eventFrom = PreviewToday.plusDays(2),
    eventTo = PreviewToday.plusDays(8),
    participations = setOf(DiscoveryParticipation.Group),
    publicationTiers = setOf(DiscoveryTier.Featured, DiscoveryTier.Gold),
    visibilities = setOf(DiscoveryVisibility.Public),
    verificationStatuses = setOf(DiscoveryVerificationStatus.Verified),
    provinces = if (language == AppLanguage.Persian) listOf(PreviewProvince) else emptyList(),
    cities = if (language == AppLanguage.Persian) listOf(PreviewCity) else emptyList(),
    provinceId = if (language == AppLanguage.Persian) PreviewProvince.id else null,
    cityId = if (language == AppLanguage.Persian) PreviewCity.id else null,
)

/**
 * Offers every entry of each enum, so any value picked in the sample state is valid. The sample
 * ages 24 to 36 fall inside the 18 to 100 bounds. In the cities template, :provinceId is a path
 * placeholder.
 */
private fun previewFilterContract() = DiscoveryFilterContract(
    companionGenders = DiscoveryCompanionGender.entries,
    ownerGenders = DiscoveryOwnerGender.entries,
    minimumAge = 18,
    maximumAge = 100,
    ageOpenEndedBoundsAllowed = true,
    timingValues = DiscoveryFilterTiming.entries,
    dateRangeOpenEndedBoundsAllowed = true,
    participations = DiscoveryParticipation.entries,
    publicationTiers = DiscoveryTier.entries,
    visibilities = DiscoveryVisibility.entries,
    verificationStatuses = DiscoveryVerificationStatus.entries,
    provincesEndpoint = "/preview/provinces",
    citiesEndpointTemplate = "/preview/provinces/:provinceId/cities",
    cityCanBeAppliedWithoutProvince = false,
    privateSensitiveFilterExclusions = emptyList(),
)
