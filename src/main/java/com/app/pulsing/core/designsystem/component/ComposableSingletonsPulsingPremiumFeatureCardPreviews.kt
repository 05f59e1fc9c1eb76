/*
 * Holds five parameterless composable lambdas as properties of one object, so each preview body is
 * created once and reused wherever it is referenced. Four pass the same locked and unlocked texts
 * to PremiumFeaturePreview, in two languages, with compact either set to false or left at its
 * default. The fifth renders PreviewDot.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable

@Suppress("FunctionName")
internal object ComposableSingletonsPulsingPremiumFeatureCardPreviews {
    /**
     * Persian texts with compact forced to false; lambda_1071806562 below repeats these texts but
     * leaves compact at its default.
     */
    internal var lambda_407171311: @Composable () -> Unit = @Composable { PremiumFeaturePreview(
        lockedTitle = "این قابلیت با اشتراک فعال می‌شود",
        lockedBody = "شانس رسیدن به هم‌هدف مناسب بیشتر می‌شود.",
        unlockedBody = "پالس‌های دارای اشتراک با دقت بیشتری بررسی می‌شوند.",
        unlockedBadgeLabel = "ارتقای اشتراک",
        compact = false,
    ) }

    internal var lambda_1071806562: @Composable () -> Unit = @Composable { PremiumFeaturePreview(
        lockedTitle = "این قابلیت با اشتراک فعال می‌شود",
        lockedBody = "شانس رسیدن به هم‌هدف مناسب بیشتر می‌شود.",
        unlockedBody = "پالس‌های دارای اشتراک با دقت بیشتری بررسی می‌شوند.",
        unlockedBadgeLabel = "ارتقای اشتراک",
    ) }

    /**
     * English counterpart of lambda_1071806562, leaving compact at its default, while
     * lambda_201132753 sets it to false.
     */
    internal var lambda_2119355556: @Composable () -> Unit = @Composable { PremiumFeaturePreview(
        lockedTitle = "Unlock this feature",
        lockedBody = "Reach a better matched audience.",
        unlockedBody = "Subscription Pulses are evaluated with more context.",
        unlockedBadgeLabel = "Upgrade",
    ) }

    internal var lambda_201132753: @Composable () -> Unit = @Composable { PremiumFeaturePreview(
        lockedTitle = "Unlock this feature",
        lockedBody = "Reach a better matched audience.",
        unlockedBody = "Subscription Pulses are evaluated with more context.",
        unlockedBadgeLabel = "Upgrade",
        compact = false,
    ) }

    internal var lambda_1176289294: @Composable () -> Unit = @Composable { PreviewDot() }
}
