/*
 * Describes a product by its key, with an optional provider-side product id.
 */
package com.app.pulsing.core.billing

interface BillingStoreProduct {
    val key: String
    val providerProductId: String?
}
