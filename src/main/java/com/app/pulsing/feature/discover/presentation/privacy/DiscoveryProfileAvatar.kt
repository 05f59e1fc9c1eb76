/*
 * Draws a discovery owner's avatar with a subscription badge at the top-right and a verification
 * badge at the bottom-right. DiscoveryProfileAvatar fixes the layout direction and then picks a
 * path by owner variant. Public owners go through the shared PulsingProfileAvatar, with the badges
 * passed in as its overlay. Private owners get a ring and image box built here: the image is a
 * blurred copy loaded asynchronously from DiscoveryPrivateAvatarStore, with a tinted placeholder
 * icon shown until it arrives. Both paths size their content through DiscoveryProfileAvatarLayout
 * and share the badge composables, which fade in and out over 320 ms instead of leaving the
 * layout.
 */
package com.app.pulsing.feature.discover.presentation.privacy

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.R
import com.app.pulsing.core.designsystem.component.PulsingProfileAvatar
import com.app.pulsing.core.designsystem.component.PulsingProfileTier
import com.app.pulsing.core.designsystem.component.PulsingVerificationBadge
import com.app.pulsing.core.designsystem.theme.PulsingProfileAvatarContext
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.core.designsystem.theme.pulsingProfileTierBadgeColors
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwner
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationLevel
import kotlin.comparisons.maxOf

@Composable
internal fun DiscoveryProfileAvatar(
    owner: DiscoveryOwner,
    size: Dp,
    modifier: Modifier = Modifier,
    showSubscriptionBadge: Boolean = true,
    showVerificationBadge: Boolean = true,
    badgeOffset: DpOffset = DiscoveryProfileAvatarLayout.defaultBadgeOffset,
    avatarShape: Shape = DiscoveryProfileAvatarLayout.compactShape,
    ringShape: Shape = DiscoveryProfileAvatarLayout.goldRingShape,
) {
    // Children read LocalLayoutDirection from here, so TopStart, Center and the badge offsets are
    // resolved against DiscoveryProfileAvatarLayout.physicalLayoutDirection and not the screen's
    // own direction.
    CompositionLocalProvider(
        LocalLayoutDirection provides DiscoveryProfileAvatarLayout.physicalLayoutDirection,
    ) {
        // Both branches forward the same parameters unchanged; only the way the image and ring are
        // drawn differs.
        when (owner) {
            is DiscoveryOwner.Public -> PublicAvatar(
                owner = owner,
                size = size,
                modifier = modifier,
                showSubscriptionBadge = showSubscriptionBadge,
                showVerificationBadge = showVerificationBadge,
                badgeOffset = badgeOffset,
                avatarShape = avatarShape,
                ringShape = ringShape,
            )

            is DiscoveryOwner.Private -> PrivateAvatar(
                owner = owner,
                size = size,
                modifier = modifier,
                showSubscriptionBadge = showSubscriptionBadge,
                showVerificationBadge = showVerificationBadge,
                badgeOffset = badgeOffset,
                avatarShape = avatarShape,
                ringShape = ringShape,
            )
        }
    }
}

@Composable
private fun PublicAvatar(
    owner: DiscoveryOwner.Public,
    size: Dp,
    modifier: Modifier,
    showSubscriptionBadge: Boolean,
    showVerificationBadge: Boolean,
    badgeOffset: DpOffset,
    avatarShape: Shape,
    ringShape: Shape,
) {
    // The image gets contentSize, which depends on the tier, and PulsingProfileAvatar draws the
    // ring in ringShape. Its own tier badge is off because SubscriptionBadge in the overlay
    // replaces it. The verification badge's x offset treats the subscription badge as present
    // unless the subscription badge is hidden and the verification badge is shown. For example,
    // with both flags false the layout still receives true.
    PulsingProfileAvatar(
        imageUrl = owner.imageUrl,
        fallbackUrl = null,
        tier = owner.subscriptionTier.toPulsingProfileTier(),
        size = DiscoveryProfileAvatarLayout.contentSize(size, owner.subscriptionTier),
        modifier = modifier,
        showGoldRing = true,
        showTierBadge = false,
        shape = avatarShape,
        goldRingShape = ringShape,
        context = PulsingProfileAvatarContext.PulseFeed,
        overlay = {
            SubscriptionBadge(
                tier = owner.subscriptionTier,
                size = size,
                badgeOffset = badgeOffset,
                visible = showSubscriptionBadge,
            )
            DiscoveryVerificationBadge(
                level = owner.verification.level,
                modifier = Modifier
                    .align(AbsoluteAlignment.BottomRight)
                    .offset(
                        x = DiscoveryProfileAvatarLayout.verificationBadgeHorizontalOffset(
                            totalSize = size,
                            tier = owner.subscriptionTier,
                            showSubscriptionBadge = showSubscriptionBadge || !showVerificationBadge,
                            subscriptionBadgeOffset = badgeOffset,
                        ),
                    ),
                size = size,
                visible = showVerificationBadge,
            )
        },
    )
}

@Composable
private fun PrivateAvatar(
    owner: DiscoveryOwner.Private,
    size: Dp,
    modifier: Modifier,
    showSubscriptionBadge: Boolean,
    showVerificationBadge: Boolean,
    badgeOffset: DpOffset,
    avatarShape: Shape,
    ringShape: Shape,
) {
    // ringWidth decides whether a gold ring is painted, and contentSize is the smaller inner
    // square that the ring surrounds.
    val discoveryColors = pulsingDiscoveryColors
    val ringWidth = DiscoveryProfileAvatarLayout.ringWidth(owner.subscriptionTier)
    val contentSize = DiscoveryProfileAvatarLayout.contentSize(size, owner.subscriptionTier)
    // Keyed on imageUrl, so a new URL restarts the load. Setting value to null first stops the
    // previous owner's blurred image from showing while the new one loads. A null URL leaves the
    // state null, so the placeholder icon stays.
    val image by produceState<ImageBitmap?>(null, owner.imageUrl) {
        value = null
        value = owner.imageUrl?.let { DiscoveryPrivateAvatarStore.blurred(it) }
    }
    // The outer box fills the full size, and its background in ringShape shows only around the
    // centred inner box, which is what forms the ring. A zero ringWidth paints it transparent.
    Box(
        modifier = modifier
            .size(size)
            .background(
                if (ringWidth > 0.dp) {
                    discoveryColors.goldAvatarRing
                } else {
                    Color.Transparent
                },
                ringShape,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The inner box is clipped to avatarShape and filled with a per-tier surface, so the
        // placeholder icon sits on a coloured background.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(contentSize)
                .clip(avatarShape)
                .background(placeholderSurface(owner.subscriptionTier)),
            contentAlignment = Alignment.Center,
        ) {
            // image is a delegated property, so Kotlin cannot smart-cast it after this check,
            // hence the !! below.
            if (image != null) {
                // Shown once the blurred copy of the private image has been loaded.
                Image(
                    bitmap = image!!,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                // An 18% alpha strongSurface layer drawn over the blurred bitmap tones the photo
                // down.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(discoveryColors.strongSurface.copy(alpha = 0.18f)),
                )
            } else {
                // The placeholder icon is 48% of the content size; for example, 40 dp of content
                // gives a 19.2 dp icon.
                Image(
                    painter = painterResource(R.drawable.ic_profile_placeholder),
                    contentDescription = null,
                    modifier = Modifier.size(contentSize * 0.48f),
                    colorFilter = ColorFilter.tint(discoveryColors.secondaryText),
                )
            }
        }
        // The badges are declared after the inner box, so they draw on top of both the image and
        // the ring.
        SubscriptionBadge(
            tier = owner.subscriptionTier,
            size = size,
            badgeOffset = badgeOffset,
            visible = showSubscriptionBadge,
        )
        DiscoveryVerificationBadge(
            level = owner.verification.level,
            modifier = Modifier
                .align(AbsoluteAlignment.BottomRight)
                .offset(
                    x = DiscoveryProfileAvatarLayout.verificationBadgeHorizontalOffset(
                        totalSize = size,
                        tier = owner.subscriptionTier,
                        showSubscriptionBadge = showSubscriptionBadge || !showVerificationBadge,
                        subscriptionBadgeOffset = badgeOffset,
                    ),
                ),
            size = size,
            visible = showVerificationBadge,
        )
    }
}

/**
 * Free tier returns before any state is created, so no badge is drawn for it.
 */
@Composable
private fun BoxScope.SubscriptionBadge(
    tier: DiscoveryTier,
    size: Dp,
    badgeOffset: DpOffset,
    visible: Boolean,
) {
    if (tier == DiscoveryTier.Free) return
    // Visibility only changes alpha, so a hidden badge keeps its size and position and fades
    // rather than jumping.
    val badgeAlpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(320, easing = FastOutSlowInEasing),
        label = "Discovery subscription badge visibility",
    )
    val discoveryColors = pulsingDiscoveryColors
    // The icon is 32% of the total avatar size but never below the layout minimum; for example, 50
    // dp gives 16 dp, unless the minimum is larger.
    val badgeSize = DiscoveryProfileAvatarLayout.subscriptionBadgeSize(size)
    val iconSize = maxOf(DiscoveryProfileAvatarLayout.minimumBadgeIconSize, size * 0.32f)
    val tone = tier.toSubscriptionTone()
    val badgeColors = pulsingProfileTierBadgeColors(tone)
    // AbsoluteAlignment pins the badge to the physical top-right, and badgeOffset then shifts it.
    // The corner radius is 21% of the avatar size with a minimum floor; for example, 50 dp gives
    // 10.5 dp.
    Box(
        modifier = Modifier
            .align(AbsoluteAlignment.TopRight)
            .offset(
                x = badgeOffset.x,
                y = badgeOffset.y,
            )
            .graphicsLayer { alpha = badgeAlpha }
            .size(badgeSize)
            .background(
                badgeColors.surface,
                RoundedCornerShape(maxOf(DiscoveryProfileAvatarLayout.minimumBadgeCornerRadius, size * 0.21f)),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Gold shows a crown at 76% of iconSize (16 dp becomes 12.16 dp), and Featured shows the
        // featured icon at full iconSize.
        Icon(
            painter = painterResource(if (tier == DiscoveryTier.Gold) R.drawable.ic_profile_tier_crown else R.drawable.ic_profile_tier_featured),
            contentDescription = null,
            modifier = Modifier.size(if (tier == DiscoveryTier.Gold) iconSize * 0.76f else iconSize),
            tint = badgeColors.content,
        )
    }
}

/**
 * The badge is placed by the caller's modifier; here only its fade and size are added.
 */
@Composable
private fun DiscoveryVerificationBadge(
    level: DiscoveryVerificationLevel,
    modifier: Modifier,
    size: Dp,
    visible: Boolean,
) {
    // None returns early, so no badge is drawn and no animation state is created.
    if (level == DiscoveryVerificationLevel.None) return
    val badgeAlpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(320, easing = FastOutSlowInEasing),
        label = "Discovery verification badge visibility",
    )
    // Only LevelTwo uses the gold style; every other level except None gets the standard badge.
    PulsingVerificationBadge(
        gold = level == DiscoveryVerificationLevel.LevelTwo,
        modifier = modifier
            .graphicsLayer { alpha = badgeAlpha }
            .size(DiscoveryProfileAvatarLayout.verificationBadgeSize(size)),
    )
}

/**
 * Supplies the inner-box colour behind a private avatar's image or placeholder: the theme
 * background for Free and discovery surfaces for the paid tiers.
 */
@Composable
private fun placeholderSurface(tier: DiscoveryTier): Color = when (tier) {
    DiscoveryTier.Free -> MaterialTheme.colorScheme.background
    DiscoveryTier.Featured -> pulsingDiscoveryColors.featuredStrongSurface
    DiscoveryTier.Gold -> pulsingDiscoveryColors.goldSoftSurface
}

/**
 * Translates the domain tier into the design system's tier for PulsingProfileAvatar, one case for
 * each tier.
 */
private fun DiscoveryTier.toPulsingProfileTier(): PulsingProfileTier = when (this) {
    DiscoveryTier.Free -> PulsingProfileTier.Free
    DiscoveryTier.Featured -> PulsingProfileTier.Featured
    DiscoveryTier.Gold -> PulsingProfileTier.Gold
}

/**
 * Translates the domain tier into the tone that pulsingProfileTierBadgeColors uses to colour the
 * subscription badge.
 */
private fun DiscoveryTier.toSubscriptionTone(): PulsingSubscriptionTone = when (this) {
    DiscoveryTier.Free -> PulsingSubscriptionTone.Default
    DiscoveryTier.Featured -> PulsingSubscriptionTone.Featured
    DiscoveryTier.Gold -> PulsingSubscriptionTone.Gold
}
