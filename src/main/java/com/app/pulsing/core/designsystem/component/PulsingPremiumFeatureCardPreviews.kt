/*
 * Shows the premium feature card in Compose previews, in Persian with the light theme and in
 * English with the dark theme. Each preview wraps the shared helper in PulsingTheme with a fixed
 * language and theme mode, and passes only text and the isPrimary flag. The helper fills in the
 * rest of the card: a dot icon, a click handler that does nothing, padding, and a surface contract
 * resolved with isPremium set to true. The first two previews use the primary contract; the Google
 * Play pair passes isPrimary = false to render the secondary one.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@DarkLightPreviews
@Composable
private fun PremiumFeaturePersianLightPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        PremiumFeaturePreview(
            title = "خط پرفکت",
            subtitle = "حالت روزانه و حرفه‌ای برای گپ‌های طولانی‌تر.",
            badge = "پیشنهادی",
            footnote = "پس از خرید، فروشگاه مجدداً فعالیت را بررسی می‌کند.",
        )
    }
}

@DarkLightPreviews
@Composable
private fun PremiumFeatureEnglishDarkPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        PremiumFeaturePreview(
            title = "Perfect Line",
            subtitle = "Daily professional mode for longer conversations.",
            badge = "Recommended",
            footnote = "Purchases are verified again after Google Play returns control.",
        )
    }
}

@DarkLightPreviews
@Composable
private fun PremiumFeatureGooglePlayPersianLightPreview() {
    // Same language and theme as the first Persian preview, so only the text and the non-primary
    // contract differ between the two.
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        PremiumFeaturePreview(
            title = "فعال‌سازی خط دوم",
            subtitle = "خرید مصرفی با Google Play Billing و تأیید سمت سرور.",
            badge = "پرداخت امن",
            footnote = "برای ارائه Product ID برجسته را فعال کنید.",
            isPrimary = false,
        )
    }
}

@DarkLightPreviews
@Composable
private fun PremiumFeatureGooglePlayEnglishDarkPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        PremiumFeaturePreview(
            title = "Second Line Unlock",
            subtitle = "Consumable Google Play purchase with server fulfillment.",
            badge = "Secure checkout",
            footnote = "Enable the featured flag to send the Product ID.",
            isPrimary = false,
        )
    }
}

/**
 * Puts the badge in the card's priceText slot and the footnote in its actionText slot. isPrimary
 * defaults to true, so callers that leave it out get the primary contract.
 */
@Composable
private fun PremiumFeaturePreview(
    title: String,
    subtitle: String,
    badge: String,
    footnote: String,
    isPrimary: Boolean = true,
) {
    // onClick is empty, so tapping the card in a preview does nothing.
    PulsingPremiumFeatureCard(
        iconContent = { PreviewDot() },
        title = title,
        subtitle = subtitle,
        priceText = badge,
        actionText = footnote,
        onClick = {},
        contract = PulsingSubscriptionUpgradeSurfaceContract.resolve(
            isPremium = true,
            isPrimary = isPrimary,
        ),
        modifier = Modifier.padding(16.dp),
    )
}

/**
 * A fixed 12dp circle that stands in for the card's icon. Its color is hard-coded, so it does not
 * change between light and dark themes.
 */
@Composable
private fun PreviewDot() {
    Box(
        modifier = Modifier
            .size(12.dp)
            .clip(CircleShape)
            .background(Color(0xFFA97800)),
    )
}
