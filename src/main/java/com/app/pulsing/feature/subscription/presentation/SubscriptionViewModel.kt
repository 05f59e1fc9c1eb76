/*
 * Drives the subscription screen: it loads the catalog with store prices, tracks the chosen cycle,
 * product, coupon and quote, and carries a purchase from quote to paid access. Every UI event
 * enters through onAction and changes one MutableStateFlow, which is exposed as state. When the
 * store checkout session is enabled, that session runs checkout and reports back through
 * callbacks. Otherwise the view model creates the purchase itself, records it in
 * PendingPurchaseStore, hands provider steps to the gateway, and polls or re-checks status until
 * access is refreshed. The stored pending record lets a later catalog load or resume pick up an
 * unfinished payment.
 */
package com.app.pulsing.feature.subscription.presentation

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingProviderGateway
import com.app.pulsing.feature.subscription.domain.model.BillingProduct
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeoutOrNull
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.billing.BillingNextAction
import com.app.pulsing.core.billing.BillingProviderResult
import com.app.pulsing.core.billing.BillingPurchase
import com.app.pulsing.core.billing.BillingResult
import com.app.pulsing.core.billing.PendingPurchaseStore
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionCycle
import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.feature.subscription.domain.model.BillingCatalog
import com.app.pulsing.feature.subscription.domain.repository.SubscriptionRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * This is the time resolveStorePrices gives the store before it falls back to no store prices.
 */
private const val STORE_PRICE_TIMEOUT_MS = 5_000L

/**
 * Resolves [BillingProviderGateway.storePrices], bounded by [timeoutMs] and never failing:
 * CafeBazaar returns empty immediately, and a timed-out or throwing price query yields an
 * empty map. Cancellation is rethrown.
 */
internal suspend fun resolveStorePrices(
    channel: BillingDistributionChannel,
    providerGateway: BillingProviderGateway,
    products: List<BillingProduct>,
    timeoutMs: Long = STORE_PRICE_TIMEOUT_MS,
): Map<String, String> {
    if (channel == BillingDistributionChannel.CafeBazaar) return emptyMap()
    return try {
        withTimeoutOrNull(timeoutMs) {
            providerGateway.storePrices(products)
        } ?: emptyMap()
    } catch (error: CancellationException) {
        // Rethrown so that the Throwable branch below never swallows cancellation of the calling
        // coroutine.
        throw error
    } catch (_: Throwable) {
        emptyMap()
    }
}

/**
 * purchaseFailureFallback is shown when a failure has no message, and purchaseIncompleteFallback
 * when a purchase ends neither paid nor pending. onPurchaseCompleted fires after access is
 * refreshed.
 */
class SubscriptionViewModel(
    private val language: AppLanguage,
    private val channel: BillingDistributionChannel,
    private val repository: SubscriptionRepository,
    private val pendingStore: PendingPurchaseStore,
    private val providerGateway: BillingProviderGateway,
    private val purchaseFailureFallback: String,
    private val purchaseIncompleteFallback: String,
    private val onFeedback: (String) -> Unit,
    private val onPurchaseCompleted: () -> Unit
) : ViewModel() {
    /**
     * Every write goes through update, so each change is computed from the latest state.
     */
    private val mutableState = MutableStateFlow(SubscriptionUiState())
    val state: StateFlow<SubscriptionUiState> = mutableState
    /**
     * The session shares viewModelScope. onBusy marks the screen busy and clears the error, and
     * onIdle clears both payment flags and the error. onFailure and onPaid reuse the same failure
     * and completion paths that direct checkout uses.
     */
    private val storeCheckout = SubscriptionStoreCheckoutSession(
        scope = viewModelScope,
        channel = channel,
        language = language,
        repository = repository,
        store = pendingStore,
        gateway = providerGateway,
        onBusy = {
            mutableState.update { it.copy(processingPayment = true, errorMessage = null) }
        },
        onIdle = ::clearRecoveredPurchaseState,
        onFailure = ::showPurchaseFailure,
        onPaid = ::completePaidPurchase
    )
    /**
     * Only resumePendingPurchase sets this job, and it cancels any earlier one first.
     */
    private var pollingJob: Job? = null
    /**
     * Epoch milliseconds of the last successful quote, which pay checks with
     * SubscriptionPurchasePolicy.isQuoteFresh. The value is 0 until a quote arrives.
     */
    private var quoteCreatedAt = 0L

    init {
        // Loading starts as soon as the view model exists, so the screen sends no initial action.
        loadCatalog()
    }

    /**
     * Only the store checkout session receives the new gateway. Store price lookup and
     * handleProviderAction keep the providerGateway passed to the constructor.
     */
    fun updateProviderGateway(gateway: BillingProviderGateway) {
        storeCheckout.replaceGateway(gateway)
    }

    fun onAction(action: SubscriptionAction) {
        when (action) {
            SubscriptionAction.Back -> goBack()
            // Retry reruns the whole load, including store prices and the pending-purchase
            // recovery that follows it.
            SubscriptionAction.Retry -> loadCatalog()
            is SubscriptionAction.SelectCycle -> selectCycle(action.cycle)
            is SubscriptionAction.SelectProduct -> selectProduct(action.productKey)
            is SubscriptionAction.ToggleFeature -> toggleFeature(action.key)
            SubscriptionAction.ProceedToCheckout -> proceedToCheckout()
            is SubscriptionAction.UpdateCoupon -> updateCoupon(action.value)
            SubscriptionAction.ApplyCoupon -> loadQuote(applyingCoupon = true)
            SubscriptionAction.Pay -> pay()
            // Only the dialog is cleared; the page stays on Checkout until Back.
            SubscriptionAction.DismissUnavailable -> mutableState.update { it.copy(unavailableDialog = null) }
            SubscriptionAction.ResumePendingPurchase -> resumePendingPurchase()
        }
    }

    private fun loadCatalog() {
        // errorMessage is cleared so that an earlier failure is not shown during the reload.
        mutableState.update { it.copy(loading = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = repository.loadCatalog(channel, language)) {
                is BillingResult.Success -> showCatalog(result.value)
                is BillingResult.Failure -> {
                    mutableState.update { it.copy(loading = false, errorMessage = result.message) }
                    // A failure without a message updates state but sends no feedback.
                    result.message?.let(onFeedback)
                }
            }
        }
    }

    private suspend fun showCatalog(catalog: BillingCatalog) {
        // Prices are fetched before state changes, so the catalog appears only once prices have
        // resolved or been given up. A product whose key is missing from the map gets a null
        // storeFormattedPrice.
        val storePrices = resolveStorePrices(channel, providerGateway, catalog.products)
        val preparedCatalog = catalog.copy(
            products = catalog.products.map { product ->
                product.copy(storeFormattedPrice = storePrices[product.key])
            }
        )
        // SubscriptionPurchasePolicy picks the initial product and cycle for this channel.
        // initialProduct may be null, which leaves no product selected.
        val initialProduct = SubscriptionPurchasePolicy.initialSelection(preparedCatalog.products, channel)
        // An unavailable catalog is still shown, with its unavailableReason as the error, and the
        // first feature starts expanded.
        mutableState.update {
            it.copy(
                catalog = preparedCatalog,
                selectedCycle = SubscriptionPurchasePolicy.initialCycle(preparedCatalog.products, channel),
                selectedProductKey = initialProduct?.key,
                expandedFeatureKey = preparedCatalog.features.firstOrNull()?.key,
                loading = false,
                errorMessage = if (preparedCatalog.available) null else preparedCatalog.unavailableReason
            )
        }
        // Recovery starts only after the catalog is in state. Either the store session starts, or
        // a stored purchase id is checked against the server.
        if (storeCheckout.enabled) {
            storeCheckout.start()
        } else {
            checkStoredPurchaseStatus()
        }
    }

    /**
     * Picks a product for the new cycle in three steps: same tier and eligible, then any eligible
     * product of that cycle, then the first Free product of any cycle. For example, with Pro
     * Monthly selected and Yearly chosen, Pro Yearly wins if eligible. If it is not, the first
     * eligible Yearly product is used; if there is none, the first Free product; otherwise nothing
     * is selected. The quote is dropped because it priced the old product.
     */
    private fun selectCycle(cycle: SubscriptionCycle) {
        val currentTier = mutableState.value.selectedProduct?.tier
        val products = mutableState.value.catalog?.products.orEmpty()
        val nextProduct = products.firstOrNull { product ->
            product.cycle == cycle && product.tier == currentTier && product.eligibleUpgrade
        } ?: products.firstOrNull { product -> product.cycle == cycle && product.eligibleUpgrade }
        ?: products.firstOrNull { product -> product.tier == SubscriptionTier.Free }

        mutableState.update { it.copy(selectedCycle = cycle, selectedProductKey = nextProduct?.key, quote = null) }
    }

    private fun selectProduct(productKey: String) {
        // An unknown key is ignored. A known key clears the quote, which belonged to the previous
        // product.
        val product = mutableState.value.catalog?.products?.firstOrNull { it.key == productKey } ?: return
        mutableState.update { it.copy(selectedProductKey = product.key, quote = null) }
    }

    private fun toggleFeature(key: String) {
        mutableState.update {
            it.copy(expandedFeatureKey = SubscriptionPurchasePolicy.expandedFeature(it.expandedFeatureKey, key))
        }
    }

    /**
     * An ineligible product never leaves the Purchase page. An eligible one switches to Checkout
     * first, so the unavailable dialog opens over Checkout, while an available one starts loading
     * a quote.
     */
    private fun proceedToCheckout() {
        val product = mutableState.value.selectedProduct ?: return
        if (!product.eligibleUpgrade) return
        mutableState.update { it.copy(page = SubscriptionPage.Checkout) }
        if (product.checkoutAvailability.available) {
            loadQuote(applyingCoupon = false)
        } else {
            mutableState.update { it.copy(unavailableDialog = product.checkoutAvailability.dialog) }
        }
    }

    /**
     * Back acts only on Checkout. It returns to Purchase and drops the quote and dialog, so
     * entering checkout again fetches a new quote.
     */
    private fun goBack() {
        if (mutableState.value.page == SubscriptionPage.Checkout) {
            mutableState.update {
                it.copy(page = SubscriptionPage.Purchase, quote = null, unavailableDialog = null)
            }
        }
    }

    private fun updateCoupon(value: String) {
        // Longer input is cut; for example, a 70-character paste keeps its first 64 characters.
        mutableState.update { it.copy(coupon = value.take(MAX_COUPON_LENGTH)) }
    }

    /**
     * Checkout entry, Apply coupon and pay all use this method. applyingCoupon picks which busy
     * flag is raised: applyingCoupon for the coupon field, processingPayment otherwise.
     */
    private fun loadQuote(applyingCoupon: Boolean) {
        val selectedProduct = mutableState.value.selectedProduct ?: return
        if (!selectedProduct.checkoutAvailability.available) return
        val coupon = mutableState.value.coupon
        // Apply with a blank coupon only shows the catalog's couponRequired text and sends no
        // request.
        if (applyingCoupon && coupon.isBlank()) {
            onFeedback(mutableState.value.catalog?.presentation?.checkout?.couponRequired.orEmpty())
            return
        }
        mutableState.update {
            it.copy(applyingCoupon = applyingCoupon, processingPayment = !applyingCoupon, errorMessage = null)
        }
        viewModelScope.launch {
            // The coupon is read again inside the coroutine. It is sent only when the catalog
            // supports discount codes and the coupon is non-blank; otherwise the quote is
            // requested with null.
            val activeCoupon = mutableState.value.coupon.takeIf {
                mutableState.value.catalog?.discountCodesSupported == true && it.isNotBlank()
            }
            when (val result = repository.createQuote(selectedProduct.key, channel, activeCoupon, language)) {
                is BillingResult.Success -> {
                    // Recorded before state changes, so pay's freshness check counts from this
                    // quote.
                    quoteCreatedAt = System.currentTimeMillis()
                    // After a successful apply the coupon field is emptied. A quote loaded for
                    // checkout keeps whatever was typed.
                    mutableState.update {
                        it.copy(
                            quote = result.value,
                            coupon = if (applyingCoupon) "" else it.coupon,
                            applyingCoupon = false,
                            processingPayment = false
                        )
                    }
                }
                is BillingResult.Failure -> {
                    mutableState.update {
                        it.copy(applyingCoupon = false, processingPayment = false, errorMessage = result.message)
                    }
                    result.message?.let(onFeedback)
                }
            }
        }
    }

    private fun pay() {
        // Blocks a second purchase while one is in flight or awaiting a redirect.
        if (mutableState.value.processingPayment || mutableState.value.pendingPayment) return
        val quote = mutableState.value.quote
        // With no quote, or a stale one, Pay only fetches a new quote; the user must Pay again to
        // continue.
        if (quote == null) {
            loadQuote(applyingCoupon = false)
            return
        }
        if (!SubscriptionPurchasePolicy.isQuoteFresh(quoteCreatedAt, System.currentTimeMillis())) {
            loadQuote(applyingCoupon = false)
            return
        }
        // When store checkout is enabled, the session takes the quote and drives busy and result
        // state through its callbacks.
        if (storeCheckout.enabled) {
            storeCheckout.start(quote)
            return
        }
        mutableState.update { it.copy(processingPayment = true, errorMessage = null) }
        viewModelScope.launch {
            createPurchase(quote.id)
        }
    }

    private suspend fun createPurchase(quoteId: String) {
        val selectedProduct = mutableState.value.selectedProduct ?: return
        // The policy gets the stored record and a generator for a fresh idempotency key, and
        // returns the record to use. Whether an existing key is reused is the policy's decision.
        val pending = SubscriptionPurchasePolicy.pendingPurchase(
            existing = pendingStore.read(),
            productKey = selectedProduct.key,
            channel = channel,
            quoteId = quoteId,
            newIdempotencyKey = { UUID.randomUUID().toString() }
        )
        // Written before the server call, so the idempotency key is kept even if the request
        // fails.
        pendingStore.write(pending)
        when (val result = repository.createPurchase(quoteId, pending.idempotencyKey, language)) {
            is BillingResult.Success -> {
                // The purchase id is stored next. checkStoredPurchaseStatus and
                // resumePendingPurchase read this id to recover the purchase later.
                pendingStore.write(pending.copy(purchaseId = result.value.id))
                handlePurchase(result.value)
            }
            is BillingResult.Failure -> showPurchaseFailure(result.message)
        }
    }

    /**
     * Paid status wins over nextAction. Completed with an unpaid status leads to polling the
     * server, while Redirect and StorePurchase go to the provider gateway. handleProviderAction
     * sends the purchase it gets back after the proof through these same rules again.
     */
    private suspend fun handlePurchase(purchase: BillingPurchase) {
        if (purchase.status.isPaid) {
            completePaidPurchase()
            return
        }
        when (val action = purchase.nextAction) {
            BillingNextAction.Completed -> pollPurchase(purchase.id)
            is BillingNextAction.Redirect,
            is BillingNextAction.StorePurchase -> handleProviderAction(purchase.id, action)
        }
    }

    private suspend fun handleProviderAction(
        purchaseId: String,
        action: BillingNextAction
    ) {
        when (val result = providerGateway.launch(action)) {
            is BillingProviderResult.Purchased -> {
                // The provider's proof goes to the repository, and the purchase it returns is
                // routed back through handlePurchase.
                when (val proof = repository.submitProviderProof(purchaseId, result.proof, language)) {
                    is BillingResult.Success -> handlePurchase(proof.value)
                    is BillingResult.Failure -> showPurchaseFailure(proof.message)
                }
            }
            // Both flags are cleared and one silent status check of the stored purchase follows.
            BillingProviderResult.Pending -> {
                mutableState.update { it.copy(processingPayment = false, pendingPayment = false) }
                checkStoredPurchaseStatus()
            }
            // pendingPayment stays true after a redirect. This blocks pay, and it is the condition
            // resumePendingPurchase needs before querying status when the user returns.
            BillingProviderResult.RedirectOpened -> mutableState.update {
                it.copy(processingPayment = false, pendingPayment = true)
            }
            // Cancelling clears the flags but keeps the stored pending record, so a later pay
            // passes it to pendingPurchase again.
            BillingProviderResult.Cancelled -> mutableState.update {
                it.copy(processingPayment = false, pendingPayment = false)
            }

            is BillingProviderResult.Failure -> showPurchaseFailure(result.safeMessage)
        }
    }

    /**
     * With store checkout, the session restarts unless the catalog is still loading, because
     * showCatalog starts it after loading. Otherwise a status query runs only when pendingPayment
     * is true and a purchase id is stored. It is a single query, not a polling loop.
     */
    private fun resumePendingPurchase() {
        if (storeCheckout.enabled) {
            if (!mutableState.value.loading) {
                storeCheckout.start()
            }
            return
        }
        if (!mutableState.value.pendingPayment) return
        val purchaseId = pendingStore.read()?.purchaseId ?: return
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            when (val result = repository.purchaseStatus(purchaseId, language)) {
                is BillingResult.Success -> when {
                    result.value.status.isPaid -> completePaidPurchase()
                    // Still pending: the flags clear, but the stored record stays for a later
                    // check.
                    result.value.status.isPending -> mutableState.update {
                        it.copy(processingPayment = false, pendingPayment = false)
                    }
                    else -> {
                        // Any other status ends the purchase, so the record is dropped and the
                        // incomplete message is shown.
                        pendingStore.clear()
                        showPurchaseFailure(purchaseIncompleteFallback)
                    }
                }
                is BillingResult.Failure -> {
                    // A failed query keeps the stored record and only clears the flags.
                    mutableState.update { it.copy(processingPayment = false, pendingPayment = false) }
                    result.message?.let(onFeedback)
                }
            }
        }
    }

    /**
     * Silent recovery after a catalog load or a provider-pending result. With no stored id, a
     * failed query or a pending status, nothing changes. A paid status completes the purchase, and
     * any other status drops the record and clears the payment flags and error.
     */
    private suspend fun checkStoredPurchaseStatus() {
        val purchaseId = pendingStore.read()?.purchaseId ?: return
        when (val result = repository.purchaseStatus(purchaseId, language)) {
            is BillingResult.Success -> {
                val purchase = result.value
                if (purchase.status.isPaid) {
                    completePaidPurchase()
                } else if (!purchase.status.isPending) {
                    pendingStore.clear()
                    clearRecoveredPurchaseState()
                }
            }
            is BillingResult.Failure -> Unit
        }
    }

    /**
     * Polls for up to 120 seconds from the start, waiting pollingDelayMs(attempt) before each
     * query, so even the first query is delayed. Paid completes the purchase and returns. A status
     * that is neither paid nor pending drops the record and shows the incomplete message. A failed
     * query gives feedback and the loop continues.
     */
    private suspend fun pollPurchase(purchaseId: String) {
        mutableState.update { it.copy(processingPayment = false, pendingPayment = true) }
        val startedAt = System.currentTimeMillis()
        var attempt = 0
        while (System.currentTimeMillis() - startedAt < PURCHASE_POLLING_TIMEOUT_MS) {
            delay(SubscriptionPurchasePolicy.pollingDelayMs(attempt))
            when (val result = repository.purchaseStatus(purchaseId, language)) {
                is BillingResult.Success -> {
                    when {
                        result.value.status.isPaid -> {
                            completePaidPurchase()
                            return
                        }
                        !result.value.status.isPending -> {
                            pendingStore.clear()
                            showPurchaseFailure(purchaseIncompleteFallback)
                            return
                        }
                    }
                }
                is BillingResult.Failure -> result.message?.let(onFeedback)
            }
            attempt += 1
        }
        // On timeout the flags clear but the stored record stays, so a later
        // checkStoredPurchaseStatus can still find the purchase.
        mutableState.update { it.copy(processingPayment = false, pendingPayment = false) }
    }

    /**
     * The store record is read before access is refreshed so that the check below can compare
     * against it. On success the record is cleared, the flags reset and onPurchaseCompleted is
     * called. If the refresh fails, the record stays and the failure is shown.
     */
    private suspend fun completePaidPurchase() {
        val purchaseAtPaymentProof = pendingStore.read()
        when (val access = repository.refreshAccess(language)) {
            // Skip completion if the stored pending purchase changed while access was refreshed.
            is BillingResult.Success -> if (pendingStore.read() != purchaseAtPaymentProof) {
                return
            } else {
                pendingStore.clear()
                mutableState.update { it.copy(processingPayment = false, pendingPayment = false) }
                onPurchaseCompleted()
            }
            is BillingResult.Failure -> showPurchaseFailure(access.message)
        }
    }

    /**
     * A null message falls back to purchaseFailureFallback. The message goes both into state and
     * to onFeedback, and both payment flags clear.
     */
    private fun showPurchaseFailure(message: String?) {
        val safeMessage = message ?: purchaseFailureFallback
        mutableState.update {
            it.copy(processingPayment = false, pendingPayment = false, errorMessage = safeMessage)
        }
        onFeedback(safeMessage)
    }

    /**
     * Used as the store session's onIdle and after checkStoredPurchaseStatus drops a finished
     * purchase.
     */
    private fun clearRecoveredPurchaseState() {
        mutableState.update {
            it.copy(processingPayment = false, pendingPayment = false, errorMessage = null)
        }
    }

    override fun onCleared() {
        // Only the resume job is cancelled here explicitly; the other coroutines run in
        // viewModelScope, which is cancelled when the view model is cleared.
        pollingJob?.cancel()
    }

    private companion object {
        const val MAX_COUPON_LENGTH = 64
        const val PURCHASE_POLLING_TIMEOUT_MS = 120_000L
    }
}
