/*
 * Builds SubscriptionViewModel for ViewModelProvider by passing through the language, channel,
 * repository, pending store, gateway, fallback messages and callbacks it holds. Each instance it
 * creates shares those same objects. create returns a SubscriptionViewModel whatever modelClass
 * requests, cast to T.
 */
package com.app.pulsing.feature.subscription.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingProviderGateway
import com.app.pulsing.core.billing.PendingPurchaseStore
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.subscription.domain.repository.SubscriptionRepository

class SubscriptionViewModelFactory(
    private val language: AppLanguage,
    private val channel: BillingDistributionChannel,
    private val repository: SubscriptionRepository,
    private val pendingStore: PendingPurchaseStore,
    private val providerGateway: BillingProviderGateway,
    private val purchaseFailureFallback: String,
    private val purchaseIncompleteFallback: String,
    private val onFeedback: (String) -> Unit,
    private val onPurchaseCompleted: () -> Unit,
) : ViewModelProvider.Factory {
    /**
     * The suppression covers the unchecked cast of SubscriptionViewModel to the caller's T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SubscriptionViewModel(
            language = language,
            channel = channel,
            repository = repository,
            pendingStore = pendingStore,
            providerGateway = providerGateway,
            purchaseFailureFallback = purchaseFailureFallback,
            purchaseIncompleteFallback = purchaseIncompleteFallback,
            onFeedback = onFeedback,
            onPurchaseCompleted = onPurchaseCompleted,
        ) as T
    }
}
