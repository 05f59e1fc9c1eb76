package com.app.pulsing.feature.verification.presentation

import androidx.compose.ui.tooling.preview.Preview

/**
 * Each annotated function renders twice, as Persian right-to-left and English left-to-right.
 */
@Preview(
    name = "Verification phone - Persian RTL",
    showBackground = true,
    locale = "fa"
)
@Preview(name = "Verification phone - English LTR", showBackground = true, locale = "en")
private annotation class VerificationPreviews
