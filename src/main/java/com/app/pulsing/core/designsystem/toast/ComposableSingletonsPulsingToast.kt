/*
 * Holds two fixed composable lambdas that each render a top toast, one with the success tone and
 * one with the error tone, each with hard-coded text.
 */
package com.app.pulsing.core.designsystem.toast

import androidx.compose.runtime.Composable

/**
 * The text is a Unicode-escaped string literal, not a resource.
 */
internal val successToastContent: @Composable () -> Unit = {
    PulsingTopToast(
        PulsingToastMessage(
            text = "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f",
            tone = PulsingToastTone.Success,
        ),
    )
}

internal val errorToastContent: @Composable () -> Unit = {
    PulsingTopToast(
        PulsingToastMessage(
            text = "Something went wrong",
            tone = PulsingToastTone.Error,
        ),
    )
}
