/*
 * Turns the JSON of a payment history response into domain models: a page holds the mapped items
 * plus an optional next cursor, and each item is built from nested subscription, payment method,
 * money, label and refund objects. Required fields are read with throwing getters, so one missing
 * field fails the whole page. Only the refund is optional, and only the refund tolerates bad data.
 */
package com.app.pulsing.feature.settings.data

import com.app.pulsing.feature.settings.data.remote.nullableString
import com.app.pulsing.feature.settings.data.remote.objects
import com.app.pulsing.feature.settings.domain.model.PaymentHistoryItem
import com.app.pulsing.feature.settings.domain.model.PaymentHistoryPage
import com.app.pulsing.feature.settings.domain.model.PaymentLabel
import com.app.pulsing.feature.settings.domain.model.PaymentMethod
import com.app.pulsing.feature.settings.domain.model.PaymentMoney
import com.app.pulsing.feature.settings.domain.model.PaymentRefund
import com.app.pulsing.feature.settings.domain.model.PaymentRefundMode
import com.app.pulsing.feature.settings.domain.model.PaymentSubscription
import com.app.pulsing.feature.settings.domain.model.SettingsProfileTier

import org.json.JSONObject

private const val PAGE_LIMIT = "20"

/**
 * Entry point for parsing: each element of the items array goes through toPayment, and nextCursor
 * is read with nullableString, so a page may carry no cursor.
 */
internal fun JSONObject.toPaymentPage(): PaymentHistoryPage =
    PaymentHistoryPage(
        items = objects("items").map { it.toPayment() },
        nextCursor = nullableString("nextCursor"),
    )

/**
 * Any missing key read with getString or getJSONObject throws JSONException, and an unknown tier
 * throws from enumValue. Neither is caught here, so one bad item aborts toPaymentPage, while
 * startsAt, expiresAt and refund may be absent.
 */
private fun JSONObject.toPayment(): PaymentHistoryItem {
    val subscription = getJSONObject("subscription")
    val method = getJSONObject("paymentMethod")
    val money = getJSONObject("money")
    return PaymentHistoryItem(
        id = getString("id"),
        receiptNumber = getString("receiptNumber"),
        transactionType = getJSONObject("transactionType").toLabel(),
        status = getJSONObject("status").toLabel(),
        subscription = PaymentSubscription(
            tier = enumValue(subscription.getString("tier")),
            title = subscription.getString("title"),
            durationTitle = subscription.getString("durationTitle"),
            startsAt = subscription.nullableString("startsAt"),
            expiresAt = subscription.nullableString("expiresAt"),
        ),
        paymentMethod = PaymentMethod(method.getString("provider"), method.getString("title")),
        money = money.toPaymentMoney(),
        purchasedAt = getString("purchasedAt"),
        eventAt = getString("eventAt"),
        refund = optJSONObject("refund")?.toPaymentRefund(),
    )
}

/**
 * Shared by the item and its refund, so both amounts have the same shape; total goes through
 * getLong, which throws when it is missing or not numeric.
 */
private fun JSONObject.toPaymentMoney(): PaymentMoney =
    PaymentMoney(getString("currency"), getLong("total"), getString("unit"))

// An unknown refund mode or a malformed refund yields no refund.
private fun JSONObject.toPaymentRefund(): PaymentRefund? {
    return runCatching {
        // Because runCatching takes an inline lambda, this return null leaves toPaymentRefund
        // itself. The mode string is compared with each entry's wireValue, so a string that
        // matches no entry ends here.
        val mode = PaymentRefundMode.entries.firstOrNull { it.wireValue == getString("mode") } ?: return null
        PaymentRefund(
            mode = mode,
            money = getJSONObject("money").toPaymentMoney(),
            refundedAt = getString("refundedAt"),
        )
    }.getOrNull()
}

/**
 * Used for both transactionType and status; key and title must both be present or getString
 * throws.
 */
private fun JSONObject.toLabel(): PaymentLabel = PaymentLabel(getString("key"), getString("title"))

// Looks up the tier by its wire value.
private fun enumValue(value: String): SettingsProfileTier =
    requireNotNull(SettingsProfileTier.entries.firstOrNull { it.wireValue == value })
