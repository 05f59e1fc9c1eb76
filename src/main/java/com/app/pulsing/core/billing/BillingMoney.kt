/*
 * Holds a single Long amount together with its currency and unit.
 */
package com.app.pulsing.core.billing

data class BillingMoney(
    val currency: String,
    val amount: Long,
    val unit: String,
)
