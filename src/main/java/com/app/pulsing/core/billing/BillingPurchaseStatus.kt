/*
 * Purchase lifecycle states, each tied to the exact string used on the wire, with flags that group
 * them.
 */
package com.app.pulsing.core.billing

enum class BillingPurchaseStatus(val wireValue: String) {
    Created("created"),
    PendingProvider("pending_provider"),
    Processing("processing"),
    Paid("paid"),
    Failed("failed"),
    Cancelled("cancelled"),
    Expired("expired"),
    Refunded("refunded"),
    Revoked("revoked");

    /**
     * Created, PendingProvider and Processing count as pending; Failed, Cancelled, Expired,
     * Refunded and Revoked are neither pending nor paid.
     */
    val isPending: Boolean
        get() = this == Created || this == PendingProvider || this == Processing

    val isPaid: Boolean
        get() = this == Paid

    companion object {
        fun fromWireValue(value: String): BillingPurchaseStatus {
            // Matching is exact and case-sensitive, so "paid" gives Paid while "PAID" finds no
            // entry and first throws NoSuchElementException.
            return entries.first { it.wireValue == value }
        }
    }
}
