package com.app.pulsing.feature.verification.presentation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

/** Content shown inside the animated visibility of an interest item. */
@Suppress("ktlint:standard:function-naming")
internal object `ComposableSingletons$VerificationInterestComponentsKt` {
    /**
     * The AnimatedVisibilityScope receiver lets this fit where AnimatedVisibility content is
     * expected. The scope itself goes unused.
     */
    internal val `lambda$-160864322`: @Composable AnimatedVisibilityScope.() -> Unit = {
        VerificationInterestCheck()
    }
}
