package com.app.pulsing.core.billing

/**
 * Only launch must be implemented, while price lookup, recovery and close default to an empty map,
 * null and no action.
 */
interface BillingProviderGateway {
    suspend fun storePrices(products: List<BillingStoreProduct>): Map<String, String> = emptyMap()

    suspend fun launch(action: BillingNextAction): BillingProviderResult

    suspend fun recover(action: BillingNextAction): BillingProviderResult? = null

    fun close() = Unit
}
