/*
 * Runs a subscription checkout in a coroutine on the given scope and reports the outcome through
 * callbacks: onBusy before launch, then onPaid, onIdle or onFailure. A new run is not launched
 * while the current job is active. Replacing the gateway cancels any running job, signals idle,
 * and restarts in resume mode without a quote.
 */
package com.app.pulsing.feature.subscription.presentation

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingProviderGateway
import com.app.pulsing.core.billing.BillingQuote
import com.app.pulsing.core.billing.BillingResult
import com.app.pulsing.core.billing.PendingPurchaseStore
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.subscription.domain.repository.SubscriptionRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class SubscriptionStoreCheckoutSession(
    private val scope: CoroutineScope,
    channel: BillingDistributionChannel,
    language: AppLanguage,
    repository: SubscriptionRepository,
    private val store: PendingPurchaseStore,
    private var gateway: BillingProviderGateway,
    private val onBusy: () -> Unit,
    private val onIdle: () -> Unit,
    private val onFailure: (String?) -> Unit,
    private val onPaid: suspend () -> Unit,
) {
    private val checkout = SubscriptionStoreCheckout(
        channel = channel,
        language = language,
        repository = repository,
        store = store,
        gateway = { gateway },
    )
    private var job: Job? = null

    val enabled: Boolean get() = checkout.enabled

    fun replaceGateway(value: BillingProviderGateway) {
        if (gateway === value) return
        gateway = value
        if (!enabled) return
        // Cancel before restarting so the start guard sees no active job; onIdle clears the busy
        // state first because the restart may skip launching when nothing is pending.
        job?.cancel()
        job = null
        onIdle()
        start()
    }

    fun start(quote: BillingQuote? = null) {
        // Ignored when disabled or while a run is active, so repeated taps start at most one job.
        if (!enabled || job?.isActive == true) return
        // Without a quote, only resume a pending CafeBazaar purchase that is not the gold verification product.
        if (quote == null && store.read()?.let { pending ->
                pending.channel != BillingDistributionChannel.CafeBazaar || pending.productKey == "gold_verification"
            } != false) return
        onBusy()
        job = scope.launch {
            try {
                when (val result = checkout.run(quote)) {
                    is BillingResult.Success -> {
                        // A success with a null value or an unpaid status only returns to idle; it
                        // is not reported as a failure.
                        if (result.value?.status?.isPaid != true) {
                            onIdle()
                            return@launch
                        }
                        onPaid()
                    }
                    is BillingResult.Failure -> onFailure(result.message)
                }
            } catch (error: CancellationException) {
                throw error
            } catch (exception: Exception) {
                // Any other exception is reported with a null message.
                onFailure(null)
            }
        }
    }
}
