/*
 * Keeps two stored composable lambdas that both delegate to the same intro preview function.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.runtime.Composable

/** Preview content for the level two intro step. */
@Suppress("ktlint:standard:function-naming")
internal object `ComposableSingletons$VerificationLevelTwoIntroStepKt` {
    /**
     * Both lambdas draw identical content, because each one only calls LevelTwoIntroScreenPreview.
     */
    internal val `lambda$415434765`: @Composable () -> Unit = {
        LevelTwoIntroScreenPreview()
    }

    internal val `lambda$-902164675`: @Composable () -> Unit = {
        LevelTwoIntroScreenPreview()
    }
}
