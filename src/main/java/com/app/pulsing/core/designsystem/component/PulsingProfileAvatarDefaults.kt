/*
 * Fixed corner shapes, ring width and tier badge geometry for profile avatars. The compact hero
 * and standard shapes share an 18.dp radius, while the full hero uses 22.dp.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

/**
 * استایل‌های پیش‌فرض آواتار پروفایل.
 */
object PulsingProfileAvatarDefaults {
    val CompactProfileHeroShape: Shape = RoundedCornerShape(18.dp)
    val StandardShape: Shape = RoundedCornerShape(18.dp)
    val GoldRingWidth = 2.dp
    val ProfileHeroShape: Shape = RoundedCornerShape(22.dp)
    /**
     * The badge is moved 10.dp right and 11.dp up from wherever it is anchored.
     */
    val TierBadgeOffset = DpOffset(x = 10.dp, y = (-11).dp)
    val TierBadgeSize = 28.dp
}
