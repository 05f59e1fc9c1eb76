/*
 * Lists what follows a billing step: nothing more, opening a URL, or a store purchase carrying the
 * provider and product ids.
 */
package com.app.pulsing.core.billing

sealed interface BillingNextAction {
    data object Completed : BillingNextAction

    data class Redirect(val url: String) : BillingNextAction

    data class StorePurchase(
        val provider: BillingProvider,
        val providerProductId: String,
        val subscriptionId: String?,
        val basePlanId: String?,
        val obfuscatedAccountId: String?,
        val developerPayload: String?,
    ) : BillingNextAction
}
