/*
 * A single purchase as the repository returns it, combining product, tier and cycle with provider,
 * status, money, the next action, an optional failure code and a flag marking an idempotent
 * replay.
 */
package com.app.pulsing.core.billing

import com.app.pulsing.core.common.SubscriptionCycle
import com.app.pulsing.core.common.SubscriptionTier

data class BillingPurchase(
    val id: String,
    val productKey: String,
    val tier: SubscriptionTier,
    val cycle: SubscriptionCycle,
    val provider: BillingProvider,
    val status: BillingPurchaseStatus,
    val money: BillingInvoiceMoney,
    val nextAction: BillingNextAction,
    val failureCode: String?,
    val idempotencyReplay: Boolean,
)
