package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable

/**
 * Right-to-left label preview, to check how the arrow and text sit in Persian.
 */
private val persianContinuePreview: @Composable () -> Unit =
    @Composable {
        PulsingArrowActionButton(
            label = "ادامه",
            onClick = {},
        )
    }

private val continuePreview: @Composable () -> Unit =
    @Composable {
        PulsingArrowActionButton(
            label = "Continue",
            onClick = {},
        )
    }

/**
 * Disabled state with a longer label. The click handler stays a no-op.
 */
private val payAndInquirePreview: @Composable () -> Unit =
    @Composable {
        PulsingArrowActionButton(
            label = "Pay and inquire",
            onClick = {},
            enabled = false,
        )
    }
