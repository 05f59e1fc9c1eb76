/*
 * Runs a CafeBazaar subscription checkout that can resume after a restart, because it saves a
 * PendingPurchase before it contacts the server or the store app. run reads or creates that
 * record. loadPurchase creates or refreshes the server purchase and checks it against the record.
 * resolve then finishes the purchase, recovers an earlier store order, launches a new one or drops
 * the record. After every suspend call the code rereads the store and fails if the record has
 * changed, so a run never acts on a replaced purchase.
 */
package com.app.pulsing.feature.subscription.presentation

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingNextAction
import com.app.pulsing.core.billing.BillingProvider
import com.app.pulsing.core.billing.BillingProviderGateway
import com.app.pulsing.core.billing.BillingProviderResult
import com.app.pulsing.core.billing.BillingPurchase
import com.app.pulsing.core.billing.BillingPurchaseRepository
import com.app.pulsing.core.billing.BillingPurchaseStatus
import com.app.pulsing.core.billing.BillingQuote
import com.app.pulsing.core.billing.BillingResult
import com.app.pulsing.core.billing.PendingPurchase
import com.app.pulsing.core.billing.PendingPurchaseStore
import com.app.pulsing.core.common.AppLanguage

import java.util.UUID

class SubscriptionStoreCheckout(
    channel: BillingDistributionChannel,
    private val language: AppLanguage,
    private val repository: BillingPurchaseRepository,
    private val store: PendingPurchaseStore,
    private val gateway: () -> BillingProviderGateway,
) {
    /**
     * Only the CafeBazaar channel enables checkout; when disabled, run returns Success(null) and
     * never touches the store.
     */
    val enabled = channel == BillingDistributionChannel.CafeBazaar

    /**
     * A null quote means resume only; a quote may also start a new record when none is saved.
     * Success(null) means there is nothing to finish.
     */
    suspend fun run(quote: BillingQuote? = null): BillingResult<BillingPurchase?> {
        if (!enabled) return BillingResult.Success(null, null)
        var pending = store.read()
        // A saved record for another channel or the verification product is left untouched;
        // starting a new checkout over it fails instead of overwriting it.
        if (pending != null && !pending.isBazaarSubscription()) {
            return if (quote == null) BillingResult.Success(null, null) else failure()
        }
        // The record and its random idempotency key are written before createPurchase, so a later
        // run repeats the request with the same key.
        if (pending == null &&
            quote != null &&
            quote.distributionChannel == BillingDistributionChannel.CafeBazaar &&
            quote.provider == BillingProvider.CafeBazaar &&
            quote.productKey != VERIFICATION_KEY
        ) {
            pending = PendingPurchase(quote.productKey, quote.distributionChannel, quote.id, UUID.randomUUID().toString(), null)
            store.write(pending)
        }
        // No saved record and a quote that is not for a CafeBazaar subscription ends here with
        // nothing to do.
        val saved = pending ?: return BillingResult.Success(null, null)
        val (verifiedPending, purchase) = when (val loaded = loadPurchase(saved)) {
            is BillingResult.Failure -> return loaded
            is BillingResult.Success -> loaded.value
        }
        return resolve(verifiedPending, purchase, quote?.productKey)
    }

    private suspend fun loadPurchase(pending: PendingPurchase): BillingResult<Pair<PendingPurchase, BillingPurchase>> {
        // A known purchaseId means a status lookup; otherwise the purchase is created from the
        // stored quote id and key.
        val result = pending.purchaseId?.let { repository.purchaseStatus(it, language) }
            ?: repository.createPurchase(pending.quoteId, pending.idempotencyKey, language)
        // The stored purchase may have been replaced while the request was running.
        if (store.read() != pending) return failure()
        val purchase = when (result) {
            is BillingResult.Failure -> {
                // The record is dropped for a rejected quote only while no server purchase exists
                // for it.
                if (pending.purchaseId == null && result.isRejectedQuote()) store.clear()
                return result
            }
            is BillingResult.Success -> result.value
        }
        val action = purchase.nextAction as? BillingNextAction.StorePurchase
        val correct = purchase.provider == BillingProvider.CafeBazaar &&
            purchase.id.isNotBlank() &&
            purchase.productKey == pending.productKey &&
            (pending.purchaseId == null || pending.purchaseId == purchase.id)
        // A missing next action is allowed, but a present one must be a complete Bazaar order.
        if (!correct || action != null && !action.isBazaarOrder()) return failure()
        // Once saved, the store product id and developer payload must not change; a mismatch fails
        // rather than overwriting them.
        if (action != null && pending.storeProductId != null &&
            pending.storeProductId != action.providerProductId
        ) return failure()
        if (action != null && pending.orderCorrelationId != null &&
            pending.orderCorrelationId != action.developerPayload
        ) return failure()
        // Values from the action win and saved ones are kept otherwise, so savedAction still works
        // when later status responses carry no action.
        val verified = pending.copy(
            purchaseId = purchase.id,
            storeProductId = action?.providerProductId ?: pending.storeProductId,
            orderCorrelationId = action?.developerPayload ?: pending.orderCorrelationId,
        )
        store.write(verified)
        return BillingResult.Success(verified to purchase, null)
    }

    private suspend fun resolve(
        pending: PendingPurchase,
        purchase: BillingPurchase,
        launchProduct: String?,
    ): BillingResult<BillingPurchase?> {
        if (purchase.status == BillingPurchaseStatus.Paid) return success(purchase)
        // Refunded or revoked purchases clear the record only if the store still holds this same
        // record.
        if (purchase.status in listOf(BillingPurchaseStatus.Refunded, BillingPurchaseStatus.Revoked)) {
            if (store.read() == pending) store.clear()
            return success(null)
        }
        // If the server sends no action, the order is rebuilt from the saved ids.
        val action = purchase.nextAction as? BillingNextAction.StorePurchase ?: pending.savedAction()
        if (action == null) {
            if (purchase.status.isPending) return success(purchase)
            store.clear()
            return success(null)
        }
        // Recovery runs before any launch, so an order already completed in the store app is
        // finished rather than bought twice.
        val recovered = gateway().recover(action)
        if (store.read() != pending) return failure()
        recovered?.let { return finishProviderResult(pending, purchase, it) }
        if (!purchase.status.isPending) {
            store.clear()
            return success(null)
        }
        // Resuming without a quote never opens the store UI.
        if (launchProduct == null) return success(purchase)
        if (launchProduct != pending.productKey) return failure()
        // A launch needs PendingProvider status and an action sent by the server itself, not one
        // rebuilt from saved ids.
        if (purchase.status != BillingPurchaseStatus.PendingProvider ||
            purchase.nextAction !is BillingNextAction.StorePurchase
        ) return success(purchase)
        val launched = gateway().launch(action)
        if (store.read() != pending) return failure()
        // After a failed or cancelled launch, recovery is tried again and its result replaces the
        // launch result when present.
        val launch = if (launched is BillingProviderResult.Failure ||
            launched == BillingProviderResult.Cancelled
        ) {
            gateway().recover(action) ?: launched
        } else {
            launched
        }
        if (store.read() != pending) return failure()
        if (launch == BillingProviderResult.Cancelled) {
            store.clear()
            return success(null)
        }
        return finishProviderResult(pending, purchase, launch)
    }

    private suspend fun finishProviderResult(
        pending: PendingPurchase,
        purchase: BillingPurchase,
        result: BillingProviderResult,
    ): BillingResult<BillingPurchase?> {
        // Purchased submits the proof. Cancelled and Pending return the purchase and keep the
        // record. RedirectOpened fails.
        val final = when (result) {
            is BillingProviderResult.Purchased ->
                repository.submitProviderProof(purchase.id, result.proof, language)
            is BillingProviderResult.Failure ->
                return BillingResult.Failure(result.safeMessage, null)
            BillingProviderResult.Cancelled,
            BillingProviderResult.Pending,
            -> return success(purchase)
            BillingProviderResult.RedirectOpened -> return failure()
        }
        if (store.read() != pending) return failure()
        when (final) {
            is BillingResult.Success -> {
                val value = final.value
                // The server's answer to the proof must be the same Bazaar purchase and product.
                if (value.id != purchase.id || value.productKey != purchase.productKey ||
                    value.provider != BillingProvider.CafeBazaar
                ) return failure()
            }
            is BillingResult.Failure -> Unit
        }
        return final
    }

    /**
     * Both saved ids must be non-blank; the other order fields are left null.
     */
    private fun PendingPurchase.savedAction(): BillingNextAction.StorePurchase? {
        val product = storeProductId?.takeIf(String::isNotBlank)
        val correlation = orderCorrelationId?.takeIf(String::isNotBlank)
        return if (product != null && correlation != null) {
            BillingNextAction.StorePurchase(BillingProvider.CafeBazaar, product, null, null, null, correlation)
        } else null
    }

    private fun PendingPurchase.isBazaarSubscription(): Boolean =
        channel == BillingDistributionChannel.CafeBazaar && productKey != VERIFICATION_KEY

    private fun BillingNextAction.StorePurchase.isBazaarOrder(): Boolean =
        provider == BillingProvider.CafeBazaar &&
            providerProductId.isNotBlank() &&
            developerPayload?.isNotBlank() == true

    // Quotes the server no longer accepts; the pending purchase built from them is dropped.
    private fun BillingResult.Failure.isRejectedQuote(): Boolean = when (code) {
        "errors.billing.quote_not_found" -> statusCode == 404
        "errors.billing.quote_stale",
        "errors.billing.quote_expired",
        -> statusCode == 409
        else -> false
    }

    /**
     * These failures carry no message for the caller.
     */
    private fun failure() = BillingResult.Failure(null, null)
    private fun success(value: BillingPurchase?) = BillingResult.Success(value, null)

    /**
     * Products with this key are never started or resumed by this checkout.
     */
    private companion object { const val VERIFICATION_KEY = "gold_verification" }
}
