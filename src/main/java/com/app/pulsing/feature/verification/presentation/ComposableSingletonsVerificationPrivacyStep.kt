/*
 * Keeps two stored composable lambdas that render the privacy step with 24 dp padding, one for
 * each value of its boolean argument.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Preview content for the privacy step, unchecked and checked. */
@Suppress("ktlint:standard:function-naming")
internal object `ComposableSingletons$VerificationPrivacyStepKt` {
    /**
     * Passing false here and true below is the only difference between the two lambdas.
     */
    internal val `lambda$1477877453`: @Composable () -> Unit = {
        VerificationPrivacyStep(false, Modifier.padding(24.dp))
    }

    internal val `lambda$342804989`: @Composable () -> Unit = {
        VerificationPrivacyStep(true, Modifier.padding(24.dp))
    }
}
