/*
 * Names the two pending-purchase purposes; storageKey supplies the purpose segment of the scope
 * prefix.
 */
package com.app.pulsing.core.billing

enum class PendingPurchasePurpose(val storageKey: String) {
    Subscription("subscription"),
    GoldVerification("gold_verification"),
}
