/*
 * Previews of PaymentHistoryScreen that render the same sample state in Persian and English, so
 * both language variants can be compared in the IDE.
 */
package com.app.pulsing.feature.settings.presentation.payment

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import com.app.pulsing.core.common.AppLanguage

@Preview
@Composable
private fun PaymentHistoryPreviewPersian() {
    // The three empty lambdas make the preview render without reacting to any callback.
    PaymentHistoryScreen(
        AppLanguage.Persian,
        sampleState(),
        {},
        {},
        {}
    )
}


@Preview
@Composable
private fun PaymentHistoryPreviewEnglish() {
    PaymentHistoryScreen(
        AppLanguage.English,
        sampleState(),
        {},
        {},
        {}
    )
}
