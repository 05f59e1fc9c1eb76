/*
 * Keeps two stored composable lambdas that render the level two payment step with padded sample
 * state, differing only in the price label text.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Preview content for the level two payment step, with a Persian and an English price label. */
@Suppress("ktlint:standard:function-naming")
internal object `ComposableSingletons$VerificationLevelTwoPaymentStepKt` {
    /**
     * The price label is written as Unicode escapes; only levelTwoPrice is set, so every other
     * state field keeps its constructor default.
     */
    internal val `lambda$1648823693`: @Composable () -> Unit = {
        VerificationLevelTwoPaymentStep(
            VerificationUiState(levelTwoPrice = "49,000 \u062a\u0648\u0645\u0627\u0646"),
            Modifier.padding(24.dp),
        )
    }

    internal val `lambda$-1843853123`: @Composable () -> Unit = {
        VerificationLevelTwoPaymentStep(
            VerificationUiState(levelTwoPrice = "49,000 Toman"),
            Modifier.padding(24.dp),
        )
    }
}
