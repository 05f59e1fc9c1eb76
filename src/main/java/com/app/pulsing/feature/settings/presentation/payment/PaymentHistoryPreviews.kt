/*
 * Renders the payment history screen in two design-time previews: one in Persian with the light
 * theme and one in English with the dark theme, each inside the settings preview wrapper. Both
 * previews give the screen the same fixed state from sampleState. Both also pass three empty
 * lambdas, so no callback does anything in a preview.
 */
package com.app.pulsing.feature.settings.presentation.payment

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.feature.settings.domain.model.PaymentHistoryItem
import com.app.pulsing.feature.settings.domain.model.PaymentLabel
import com.app.pulsing.feature.settings.domain.model.PaymentMethod
import com.app.pulsing.feature.settings.domain.model.PaymentMoney
import com.app.pulsing.feature.settings.domain.model.PaymentRefund
import com.app.pulsing.feature.settings.domain.model.PaymentRefundMode
import com.app.pulsing.feature.settings.domain.model.PaymentSubscription
import com.app.pulsing.feature.settings.domain.model.SettingsProfileTier
import com.app.pulsing.feature.settings.presentation.common.SettingsPreview

@Preview
@Composable
private fun PersianPreview() = SettingsPreview(AppLanguage.Persian, ThemeMode.Light) { PaymentHistoryScreen(AppLanguage.Persian, sampleState(), {}, {}, {}) }

@Preview
@Composable
private fun EnglishPreview() = SettingsPreview(AppLanguage.English, ThemeMode.Dark) { PaymentHistoryScreen(AppLanguage.English, sampleState(), {}, {}, {}) }

/**
 * Builds a settled state holding one refunded subscription purchase, where a partial refund of
 * 180000 against a 680000 amount exercises the refund fields. Loading is set to false here because
 * the state's default is true.
 */
internal fun sampleState(): PaymentHistoryUiState = PaymentHistoryUiState(
    items = listOf(
        PaymentHistoryItem(
            id = "payment-1",
            receiptNumber = "P-1048",
            transactionType = PaymentLabel("subscription", "Subscription"),
            status = PaymentLabel("refunded", "Refunded"),
            subscription = PaymentSubscription(SettingsProfileTier.Gold, "Gold subscription", "Three months", "2026-08-01T10:00:00Z", "2026-11-01T10:00:00Z"),
            paymentMethod = PaymentMethod("bazaar", "Cafe Bazaar"),
            money = PaymentMoney("IRR", 680000L, "toman"),
            purchasedAt = "2026-08-01T10:00:00Z",
            eventAt = "2026-08-01T10:00:00Z",
            refund = PaymentRefund(PaymentRefundMode.Partial, PaymentMoney("IRR", 180000L, "toman"), "2026-08-10T12:30:00Z"),
        ),
    ),
    loading = false,
)
