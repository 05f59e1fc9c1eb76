/*
 * Defines the subscription data contract. It extends the purchase repository with an observable
 * access state, a catalog load for each distribution channel and language, and an access refresh,
 * with both loads reporting through BillingResult.
 */
package com.app.pulsing.feature.subscription.domain.repository

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingPurchaseRepository
import com.app.pulsing.core.billing.BillingResult
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.feature.subscription.domain.model.BillingCatalog
import kotlinx.coroutines.flow.StateFlow

interface SubscriptionRepository : BillingPurchaseRepository {
    /**
     * A StateFlow always holds a current value, so new collectors receive the latest access
     * immediately.
     */
    val access: StateFlow<SubscriptionAccess>

    suspend fun loadCatalog(
        channel: BillingDistributionChannel,
        language: AppLanguage,
    ): BillingResult<BillingCatalog>

    suspend fun refreshAccess(language: AppLanguage): BillingResult<SubscriptionAccess>

    fun clearSessionState()
}
