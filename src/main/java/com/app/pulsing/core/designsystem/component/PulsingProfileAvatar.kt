/*
 * Draws a tier-aware profile avatar: an outer box, sized by profileAvatarContainerSize and filled
 * with a gold ring surface when the ring applies, holds a centered, clipped image box and a tier
 * badge pinned to its top end. Colors are resolved once from the tier's subscription tone and the
 * context, then shared by the ring, placeholder and badge. Layout direction is forced
 * left-to-right, so placement never mirrors. Blurring swaps the photo for a faded, enlarged
 * placeholder.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.R
import com.app.pulsing.core.designsystem.theme.PulsingProfileAvatarColors
import com.app.pulsing.core.designsystem.theme.PulsingProfileAvatarContext
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.core.designsystem.theme.pulsingProfileAvatarColors

@Composable
fun PulsingProfileAvatar(
    imageUrl: String?,
    fallbackUrl: String? = null,
    tier: PulsingProfileTier,
    size: Dp,
    modifier: Modifier = Modifier,
    blurred: Boolean = false,
    blurRadius: Dp = 7.dp,
    blurAlpha: Float = 0.45f,
    showGoldRing: Boolean = false,
    goldRingWidth: Dp = PulsingProfileAvatarDefaults.GoldRingWidth,
    showTierBadge: Boolean = true,
    shape: Shape = PulsingProfileAvatarDefaults.StandardShape,
    goldRingShape: Shape = shape,
    context: PulsingProfileAvatarContext = PulsingProfileAvatarContext.Standard,
    overlay: (@Composable BoxScope.() -> Unit)? = null,
) {
    // The ring needs both showGoldRing and the Gold tier; for other tiers showGoldRing changes
    // neither the fill nor the container size.
    val goldRingVisible = showGoldRing && tier == PulsingProfileTier.Gold
    // Native blur is only checked when the avatar is actually blurred.
    val supportsBlur = blurred && pulsingNativeBlurSupported(31)
    val avatarColors = pulsingProfileAvatarColors(tier.subscriptionTone(), context)
    // With example values size 48dp and ring width 2dp, Gold with showGoldRing gives 52dp, leaving
    // a 2dp ring band around the centered 48dp image box.
    val containerSize = profileAvatarContainerSize(
        size = size,
        tier = tier,
        showGoldRing = showGoldRing,
        goldRingWidth = goldRingWidth,
    )
    // Returns goldRingShape unchanged, which defaults to the avatar shape, so by default the ring
    // matches the clip.
    val resolvedGoldRingShape = profileAvatarGoldRingShape(shape, goldRingShape)

    // Under forced LTR, TopEnd is always the right edge and the badge's x offset is never
    // mirrored.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Box(
            modifier = modifier
                .size(containerSize)
                .then(
                    if (goldRingVisible) {
                        Modifier.background(avatarColors.goldRingSurface, resolvedGoldRingShape)
                    } else {
                        Modifier
                    }
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Clipping before the background gives the placeholder the avatar shape, and
            // everything drawn inside is cut to it.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(size)
                    .clip(shape)
                    .background(avatarColors.placeholderSurface),
                contentAlignment = Alignment.TopStart,
            ) {
                // When blurred, no URL is passed, so the real photo is never loaded and only the
                // placeholder is shown, blurred.
                // fallbackUrl stands in when there is no imageUrl.
                PulsingRemoteImage(
                    url = if (blurred) null else imageUrl ?: fallbackUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .then(
                            if (blurred) {
                                // Alpha and scale apply to any blurred avatar; the blur modifier
                                // is added only when native blur is supported, otherwise the
                                // placeholder is just faded and enlarged.
                                Modifier
                                    .graphicsLayer {
                                        alpha = blurAlpha
                                        // An 8 percent enlargement makes the content overflow the
                                        // box, and the parent's clip cuts off that overflow.
                                        scaleX = 1.08f
                                        scaleY = 1.08f
                                    }
                                    .then(if (supportsBlur) Modifier.blur(blurRadius) else Modifier)
                            } else {
                                Modifier
                            }
                        ),
                    size = size * 0.46f,
                    tint = avatarColors.placeholderContent,
                )
            }

            // Drawn after the image box so it paints above it; a Free tier draws nothing even when
            // this flag is true.
            if (showTierBadge) {
                PulsingProfileTierBadge(
                    scope = this,
                    tier = tier,
                    avatarColors = avatarColors,
                )
            }
            // Invoked last with the outer container's scope, so the overlay sits above the image
            // and badge and can align across the full container, ring included.
            overlay?.invoke(this)
        }
    }
}

/**
 * Keeps the same Gold-plus-flag rule as the composable, so callers can reserve matching layout
 * space.
 */
internal fun profileAvatarContainerSize(
    size: Dp,
    tier: PulsingProfileTier,
    showGoldRing: Boolean,
    goldRingWidth: Dp = PulsingProfileAvatarDefaults.GoldRingWidth,
): Dp =
    if (showGoldRing && tier == PulsingProfileTier.Gold) {
        size + (goldRingWidth * 2)
    } else {
        size
    }

internal fun profileAvatarGoldRingShape(
    shape: Shape,
    goldRingShape: Shape = shape,
): Shape = goldRingShape

@Composable
private fun PulsingProfileTierBadge(
    scope: BoxScope,
    tier: PulsingProfileTier,
    avatarColors: PulsingProfileAvatarColors,
) {
    // Free has no badge, so nothing is composed.
    if (tier == PulsingProfileTier.Free) return
    with(scope) {
        // Alignment and offset use the outer container, so the badge position is measured against
        // the ring-inclusive size.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(
                    x = PulsingProfileAvatarDefaults.TierBadgeOffset.x,
                    y = PulsingProfileAvatarDefaults.TierBadgeOffset.y,
                )
                .size(PulsingProfileAvatarDefaults.TierBadgeSize)
                .background(avatarColors.tierBadgeSurface, RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(
                    if (tier == PulsingProfileTier.Gold) {
                        R.drawable.ic_profile_tier_crown
                    } else {
                        R.drawable.ic_profile_tier_featured
                    }
                ),
                contentDescription = null,
                modifier = Modifier.size(if (tier == PulsingProfileTier.Gold) 15.dp else 22.dp),
                tint = avatarColors.tierBadgeContent,
            )
        }
    }
}

/**
 * An exhaustive mapping, so adding a tier fails to compile until it gets a tone here.
 */
private fun PulsingProfileTier.subscriptionTone(): PulsingSubscriptionTone = when (this) {
    PulsingProfileTier.Free -> PulsingSubscriptionTone.Default
    PulsingProfileTier.Featured -> PulsingSubscriptionTone.Featured
    PulsingProfileTier.Gold -> PulsingSubscriptionTone.Gold
}
