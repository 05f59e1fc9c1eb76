/*
 * Renders the preview shown for a private profile. It shows a faded, blurred avatar, the username
 * with an optional verification badge, a subscription tier pill, a vibe bubble when one is active,
 * an explanatory title and body, and a fixed info card. PrivateProfilePreviewContent is the public
 * entry point and passes the relevant fields of the PublicProfile down to private composables; the
 * info card takes no input at all. All text is resolved through profileSettingsStringResource.
 * Nothing is remembered between compositions, so the output depends only on the profile passed in.
 */
package com.app.pulsing.feature.settings.presentation.preview

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.common.profileUsernameDisplayValue
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingProfileAvatarDefaults
import com.app.pulsing.core.designsystem.component.PulsingProfileVibeBubble
import com.app.pulsing.core.designsystem.component.PulsingRemoteImage
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.PulsingVerificationBadge
import com.app.pulsing.core.designsystem.theme.pulsingPulseCardColors
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.domain.model.PublicProfile
import com.app.pulsing.feature.settings.domain.model.SettingsProfileTier
import com.app.pulsing.feature.settings.domain.model.SettingsVerificationBadge
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

/**
 * Emits the sections in a fixed top-to-bottom order, each centered horizontally, with 44dp of
 * padding above and below the whole column.
 */
@Composable
fun PrivateProfilePreviewContent(
    profile: PublicProfile
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 44.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PrivateProfileAvatar(profile)

        PrivateUsername(profile)
        PrivateSubscriptionBadge(profile.subscriptionTier)
        // The bubble is emitted only when the profile has a vibe and isActive() returns true for
        // it. A null or inactive vibe produces no node, so the title's 18dp top padding then
        // follows the subscription pill directly.
        profile.vibe?.takeIf { it.isActive() }?.let { vibe ->
            PulsingProfileVibeBubble(
                vibe = vibe,
                title = profileSettingsStringResource(R.string.settings_profile_vibe_title),
                accessibilityLabel = profileSettingsStringResource(R.string.settings_profile_vibe_accessibility),
                modifier = Modifier.padding(top = 2.dp)
            )
        }

        PulsingText(
            text = profileSettingsStringResource(R.string.settings_private_preview_title),
            modifier = Modifier.fillMaxWidth().padding(top = 18.dp),
            style = MaterialTheme.typography.headlineSmall.copy(
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                lineHeight = 34.sp
            )
        )
        // Uses the same 342dp maximum width and horizontal framing as the info card below, and
        // draws in onSurfaceVariant so the body reads as secondary to the title.
        PulsingText(
            text = profileSettingsStringResource(R.string.settings_private_preview_body),
            modifier = Modifier
                .fillMaxWidth()
                .widthIn(max = 342.dp)
                .padding(top = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 25.sp
            )
        )

        PrivateProfileInfoCard()
    }
}

/**
 * Draws a 56dp tile clipped to the compact hero shape. The surfaceVariant fill sits behind the
 * image and shows through it because the image is drawn at half opacity.
 */
@Composable
private fun PrivateProfileAvatar(profile: PublicProfile) {
    Box(
        modifier = Modifier
            .size(56.dp)
            .clip(PulsingProfileAvatarDefaults.CompactProfileHeroShape)
            .background(MaterialTheme.colorScheme.surfaceVariant)
    ) {
        // The photo is faded and blurred so the private profile is only hinted at
        PulsingRemoteImage(
            url = profile.imageUrl,
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            size = 27.dp,
            imageModifier = Modifier
                .graphicsLayer {
                    // Half opacity mixes the photo with the surfaceVariant fill. The 1.08 scale
                    // enlarges the image around its center, for example 56dp becomes about 60.5dp,
                    // so its outer band lies outside the clip.
                    alpha = 0.5f
                    scaleX = 1.08f
                    scaleY = 1.08f
                }
                .blur(9.dp)
        )
    }
}

/**
 * Builds a pill-shaped chip: the padding before background acts as an outer margin, and the
 * padding after it is the inner spacing around the text and badge. RoundedCornerShape(50) is a
 * percentage, which fully rounds the short ends.
 */
@Composable
private fun PrivateUsername(profile: PublicProfile) {
    // The raw username is passed through the shared display formatter rather than shown as stored.
    val username = profileUsernameDisplayValue(profile.username)
    // Usernames are always laid out left to right
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Row(
            modifier = Modifier
                .padding(top = 14.dp)
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(50))
                .padding(horizontal = 10.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Positional first argument is the text; the chip's 5dp spacing only applies when a
            // badge follows.
            PulsingText(
                username,
                style = MaterialTheme.typography.bodySmall.copy(fontSize = 13.sp, lineHeight = 20.sp)
            )
            // Blue and Gold use the same badge at the same size, differing only by gold. None
            // adds nothing after the username.
            when (profile.verificationBadge) {
                SettingsVerificationBadge.Blue -> PulsingVerificationBadge(
                    gold = false,
                    modifier = Modifier.size(17.dp)
                )
                SettingsVerificationBadge.Gold -> PulsingVerificationBadge(
                    gold = true,
                    modifier = Modifier.size(17.dp)
                )
                SettingsVerificationBadge.None -> Unit
            }
        }
    }
}

/**
 * Maps the tier to card colors through its tone, then picks an optional icon and a label with
 * exhaustive whens. Adding a tier therefore requires a new branch in each when.
 */
@Composable
private fun PrivateSubscriptionBadge(tier: SettingsProfileTier) {
    val colors = pulsingPulseCardColors(tier.tone())
    val icon = when (tier) {
        // Free has no icon, so its pill shows only the "no subscription" label, and spacedBy
        // inserts no gap for the missing child.
        SettingsProfileTier.Free -> null
        SettingsProfileTier.Featured -> R.drawable.ic_settings_featured
        SettingsProfileTier.Gold -> R.drawable.ic_settings_crown
    }
    val label = when (tier) {
        SettingsProfileTier.Free -> R.string.settings_private_preview_no_subscription
        SettingsProfileTier.Featured -> R.string.profile_settings_subscription_featured
        SettingsProfileTier.Gold -> R.string.profile_settings_subscription_gold
    }
    Row(
        modifier = Modifier
            .padding(top = 8.dp)
            .heightIn(min = 26.dp)
            .background(colors.tierBadgeSurface, RoundedCornerShape(50))
            .padding(horizontal = 8.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        icon?.let {
            Image(
                painter = painterResource(it),
                contentDescription = null,
                modifier = Modifier.size(if (tier == SettingsProfileTier.Gold) 14.dp else 18.dp),
                colorFilter = ColorFilter.tint(colors.tierBadgeContent)
            )
        }
        // A compact style shrunk to 9sp with a 14sp line height keeps the label small inside the
        // pill.
        PulsingText(
            text = profileSettingsStringResource(label),
            color = colors.tierBadgeContent,
            style = PulsingListTypography.compact().copy(fontSize = 9.sp, fontWeight = FontWeight.Medium, lineHeight = 14.sp)
        )
    }
}

/**
 * Shows static content with no parameters: a header with an accent bar, followed by two icon rows.
 * The card background is the primary color at 10% alpha behind 24dp rounded corners, with 18dp of
 * inner padding applied after the background.
 */
@Composable
private fun PrivateProfileInfoCard() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .widthIn(max = 342.dp)
            .padding(top = 24.dp)
            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.1f), RoundedCornerShape(24.dp))
            .padding(18.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Places a 4x24dp primary-colored bar, fully rounded, 8dp to the left of the header text
        // as a vertical accent.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(width = 4.dp, height = 24.dp)
                    .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(50))
            )
            PulsingText(
                text = profileSettingsStringResource(R.string.settings_private_preview_info_title),
                modifier = Modifier.padding(start = 8.dp),
                style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold)
            )
        }

        // The first row sits 20dp below the header and the second 16dp below the first. Only these
        // paddings set the spacing, because the Column has no arrangement.
        PrivateInfoRow(
            icon = R.drawable.ic_settings_profile_check,
            text = profileSettingsStringResource(R.string.settings_private_preview_connection_body),
            modifier = Modifier.padding(top = 20.dp)
        )
        PrivateInfoRow(
            icon = R.drawable.ic_settings_pulse_list,
            text = profileSettingsStringResource(R.string.settings_private_preview_pulse_body),
            modifier = Modifier.padding(top = 16.dp)
        )
    }
}

/**
 * Takes a drawable resource id and places it in a 34dp rounded tile. Centering the 18dp icon
 * leaves 8dp on each side.
 */
@Composable
private fun PrivateInfoRow(icon: Int, text: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .size(34.dp)
                .background(MaterialTheme.colorScheme.background, RoundedCornerShape(13.dp)),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary)
            )
        }
        // weight(1f) gives the text all the width left after the tile, so long text wraps within
        // the row instead of pushing the tile. Because the row is top-aligned, the 2dp top padding
        // nudges the first line down toward the icon.
        PulsingText(
            text = text,
            modifier = Modifier
                .weight(1f)
                .padding(start = 11.dp, top = 2.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingListTypography.supporting().copy(lineHeight = 23.sp)
        )
    }
}
