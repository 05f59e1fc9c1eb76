/*
 * Converts discovery cards and subscription tiers into the text and colors a list item shows. The
 * card mapper builds titles from the pulse title path and formats tags, timing and location
 * through a formatter bound to the language. It also derives visibility and subscription labels
 * from the owner. Two plain helpers join place names and parse ISO dates.
 */
package com.app.pulsing.feature.discover.presentation.list

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.profileUsernameDisplayValue
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.core.designsystem.theme.pulsingPulseCardColors
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwner
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseCard
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Date

@Composable
internal fun discoveryTierAppearance(tier: DiscoveryTier): DiscoveryTierAppearance {
    // Only the section, tag and content colors of the tone's palette are kept.
    val colors = pulsingPulseCardColors(tier.subscriptionTone())
    return DiscoveryTierAppearance(
        cardSurface = colors.sectionSurface,
        strongSurface = colors.tagSurface,
        content = colors.content,
    )
}

/**
 * The when has no else branch, so adding a tier breaks compilation until it is mapped here.
 */
private fun DiscoveryTier.subscriptionTone(): PulsingSubscriptionTone =
    when (this) {
        DiscoveryTier.Free -> PulsingSubscriptionTone.Default
        DiscoveryTier.Featured -> PulsingSubscriptionTone.Featured
        DiscoveryTier.Gold -> PulsingSubscriptionTone.Gold
    }

@Composable
internal fun discoveryPulsePresentation(
    card: DiscoveryPulseCard,
    language: AppLanguage,
): DiscoveryPulsePresentation {
    val formatter = DiscoveryPulseFormatter(language)
    // The title joins the whole path and the list title keeps the last two entries, so path A, B,
    // C gives "A | B | C" and "B | C". A blank username display value becomes null.
    return DiscoveryPulsePresentation(
        title = card.pulse.titlePath.joinToString(separator = " | ") { it.title },
        listTitle = card.pulse.titlePath.takeLast(2).joinToString(separator = " | ") { it.title },
        // Feature tags are only shown for public owners.
        tags = if (card.owner is DiscoveryOwner.Public) formatter.tags(card.pulse.publicFeatures) else emptyList(),
        timeDetail = formatter.timing(card.pulse.timing),
        locationDetail = formatter.location(card.pulse.location),
        ownerUsername = profileUsernameDisplayValue(card.owner.username).takeIf(String::isNotEmpty),
        visibilityTitle = if (card.owner is DiscoveryOwner.Private) {
            // Owners of any other kind get the public label.
            discoveryStringResource(R.string.discover_profile_private_visibility)
        } else {
            discoveryStringResource(R.string.discover_profile_public_visibility)
        },
        subscriptionTitle = when (card.owner.subscriptionTier) {
            // A null label marks a Free owner.
            DiscoveryTier.Free -> null
            DiscoveryTier.Featured -> discoveryStringResource(R.string.discover_subscription_featured)
            DiscoveryTier.Gold -> discoveryStringResource(R.string.discover_subscription_gold)
        },
    )
}

internal fun discoveryCityLocationDisplayValue(
    provinceName: String?,
    cityName: String?,
    language: AppLanguage,
): String? {
    // Null or blank names are dropped. If both are dropped, takeIf turns the empty list into null,
    // so the function returns null instead of an empty string.
    val parts = listOfNotNull(
        provinceName?.takeIf { it.isNotBlank() },
        cityName?.takeIf { it.isNotBlank() },
    ).takeIf { it.isNotEmpty() }
    // The province comes first, so P and C give "P, C". Persian uses the Arabic comma instead.
    return parts?.joinToString(separator = if (language == AppLanguage.Persian) "، " else ", ")
}

/**
 * Text that is not an ISO date makes LocalDate.parse throw, and runCatching turns that into null.
 * Valid dates map to midnight UTC.
 */
internal fun discoveryRangeWireDateAtUtc(value: String): Date? =
    runCatching {
        Date.from(LocalDate.parse(value).atStartOfDay(ZoneOffset.UTC).toInstant())
    }.getOrNull()
