/*
 * Ties each quota client action to its fixed lowercase string in wireValue.
 */
package com.app.pulsing.feature.chat.domain.model

enum class ChatInitiationQuotaClientAction(val wireValue: String) {
    OpenSubscriptionPurchase("open_subscription_purchase"),
    WaitUntilReset("wait_until_reset")
}
