/*
 * Defines fixed corner radii, shapes and badge dimensions for the discovery avatar, and derives
 * sizes from the avatar's total size and tier. ringWidth feeds contentSize. The two badge-size
 * functions feed verificationBadgeHorizontalOffset, so changing a minimum or a ratio also moves
 * that offset.
 */
package com.app.pulsing.feature.discover.presentation.privacy

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingProfileAvatarDefaults
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier

/**
 * Numeric discovery avatar geometry.
 */
internal object DiscoveryProfileAvatarLayout {
    val CompactCornerRadius: Dp = 13.dp
    val GoldRingCornerRadius: Dp = 15.dp
    val ExpandedCornerRadius: Dp = 18.dp
    val ExpandedListCornerRadius: Dp = 19.dp

    val compactShape = RoundedCornerShape(CompactCornerRadius)
    val goldRingShape = RoundedCornerShape(GoldRingCornerRadius)
    val ExpandedShape = RoundedCornerShape(ExpandedCornerRadius)
    val expandedListShape = RoundedCornerShape(ExpandedListCornerRadius)

    /**
     * A positive x and a negative y move the badge 8.dp along x and 8.dp upward;
     * listToggleBadgeOffset reuses this same value.
     */
    val defaultBadgeOffset = DpOffset(x = 8.dp, y = (-8).dp)
    val listToggleBadgeOffset = defaultBadgeOffset
    val MinimumBadgeSize: Dp = 22.dp
    val minimumBadgeIconSize: Dp = 13.dp
    val minimumBadgeCornerRadius: Dp = 12.dp
    const val BadgeVisibilityDurationMillis = 320

    val physicalLayoutDirection = LayoutDirection.Ltr

    /**
     * Only Gold gets a ring; every other tier yields 0.dp, so contentSize returns totalSize
     * unchanged.
     */
    fun ringWidth(tier: DiscoveryTier): Dp =
        if (tier == DiscoveryTier.Gold) PulsingProfileAvatarDefaults.GoldRingWidth else 0.dp

    /**
     * The ring is removed from both sides, so a Gold avatar shrinks by twice GoldRingWidth.
     */
    fun contentSize(
        totalSize: Dp,
        tier: DiscoveryTier,
    ): Dp = totalSize - ringWidth(tier) * 2

    /**
     * A 42.dp avatar gives 20.16.dp, so the 22.dp floor wins; a 50.dp avatar gives 24.dp.
     */
    fun subscriptionBadgeSize(totalSize: Dp): Dp =
        maxOf(MinimumBadgeSize, totalSize * 0.48f)

    /**
     * At 42.dp this is 14.7.dp, which is just above the 14.dp floor.
     */
    fun verificationBadgeSize(totalSize: Dp): Dp =
        maxOf(14.dp, totalSize * 0.35f)

    fun verificationBadgeHorizontalOffset(
        totalSize: Dp,
        tier: DiscoveryTier,
        showSubscriptionBadge: Boolean,
        subscriptionBadgeOffset: DpOffset,
    ): Dp {
        if (!showSubscriptionBadge || tier == DiscoveryTier.Free) return 0.dp
        // This centers the verification badge on the subscription badge's column. At 42.dp with x
        // = 8.dp it is 8 + (14.7 − 22) / 2 = 4.35.dp.
        return subscriptionBadgeOffset.x +
            (verificationBadgeSize(totalSize) - subscriptionBadgeSize(totalSize)) / 2
    }
}
