/*
 * Outcomes of a provider purchase flow: only Purchased carries a proof, while the others report a
 * redirect, waiting, cancellation or a failure with an optional message.
 */
package com.app.pulsing.core.billing

sealed interface BillingProviderResult {
    data class Purchased(val proof: BillingProviderProof) : BillingProviderResult
    data object RedirectOpened : BillingProviderResult
    data object Pending : BillingProviderResult
    data object Cancelled : BillingProviderResult
    data class Failure(val safeMessage: String?) : BillingProviderResult
}
