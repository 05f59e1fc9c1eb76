/*
 * Runs the purchase of the gold verification product through the billing backend and a payment
 * gateway, keeping a local pending-purchase record so the flow can resume after the app is
 * restarted. startOrResume finds or builds that record: the stored copy, then one rebuilt from the
 * server offer, then a fresh quote. It then creates the backend purchase if none exists yet.
 * Finally it either maps the purchase status to a final outcome or recovers or launches the
 * provider flow and submits the proof. recover only checks an existing record and never creates
 * quotes or launches the provider. Final outcomes clear the shared pending store, and stale
 * records are replaced with the retry flag off so the rebuild does not loop.
 */
package com.app.pulsing.app

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingNextAction
import com.app.pulsing.core.billing.BillingProvider
import com.app.pulsing.core.billing.BillingProviderGateway
import com.app.pulsing.core.billing.BillingProviderResult
import com.app.pulsing.core.billing.BillingPurchase
import com.app.pulsing.core.billing.BillingPurchaseRepository
import com.app.pulsing.core.billing.BillingResult
import com.app.pulsing.core.billing.BillingStoreProduct
import com.app.pulsing.core.billing.PendingPurchase
import com.app.pulsing.core.billing.PendingPurchaseStore
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.verification.domain.model.VerificationLevelTwoOffer
import com.app.pulsing.feature.verification.domain.model.VerificationOfferNextAction
import com.app.pulsing.feature.verification.domain.payment.VerificationPaymentCoordinator
import com.app.pulsing.feature.verification.domain.payment.VerificationPaymentResult
import com.app.pulsing.feature.verification.domain.repository.VerificationFailureKind
import com.app.pulsing.feature.verification.domain.repository.VerificationResult
import java.util.UUID

/**
 * With the default loadVerificationOffer every offer load fails, so recoverOffer gives None and
 * startOrResume goes straight to creating a new quote when nothing usable is stored.
 */
internal class VerificationBillingCoordinator(
    override val distributionChannel: BillingDistributionChannel,
    private val billingRepository: BillingPurchaseRepository,
    private val pendingStore: PendingPurchaseStore,
    private val gateway: BillingProviderGateway,
    private val loadVerificationOffer: suspend (
        BillingDistributionChannel,
        AppLanguage,
    ) -> VerificationResult<VerificationLevelTwoOffer> = { _, _ ->
        VerificationResult.Failure(VerificationFailureKind.Other)
    },
) : VerificationPaymentCoordinator {
    // Only the CafeBazaar channel asks the gateway for a store price; the result is also null when
    // the returned map has no entry for PRODUCT_KEY.
    override suspend fun authoritativeStorePrice(): String? {
        if (distributionChannel != BillingDistributionChannel.CafeBazaar) return null
        return gateway.storePrices(listOf(GoldVerificationStoreProduct))[PRODUCT_KEY]
    }

    override suspend fun startOrResume(language: AppLanguage): VerificationPaymentResult =
        startOrResume(language, mayReplaceStalePending = true)

    // mayReplaceStalePending is true only on the first pass; replaceStalePending calls back in
    // with false, so a second stale purchase or quote becomes a Failure instead of another
    // restart.
    private suspend fun startOrResume(
        language: AppLanguage,
        mayReplaceStalePending: Boolean,
    ): VerificationPaymentResult {
        // Channels other than CafeBazaar and DirectApk fail with no message before the pending
        // store is read.
        if (!distributionChannel.verificationAllowed) return VerificationPaymentResult.Failure(null)
        val stored = pendingStore.read()
        val storedOffer = stored?.takeIf { it.productKey == PRODUCT_KEY && it.channel == distributionChannel }
        // A gold verification record saved under another channel is dropped; records for other
        // products are left in the store untouched.
        if (stored?.productKey == PRODUCT_KEY && storedOffer == null) pendingStore.clear()
        // Order of fallbacks: reuse the stored record, else rebuild one from the server offer,
        // else create a new quote. An offer that says payment is already done ends the call as
        // Completed.
        val pending = storedOffer ?: when (val recovered = recoverOffer(language)) {
            OfferRecovery.Completed -> return VerificationPaymentResult.Completed
            is OfferRecovery.Pending -> recovered.value
            OfferRecovery.None -> {
                when (val created = createPending(language)) {
                    is BillingResult.Success -> created.value
                    is BillingResult.Failure -> return VerificationPaymentResult.Failure(created.message)
                }
            }
        }
        // A record without purchaseId holds only a quote, so the backend purchase still has to be
        // created.
        val purchaseId = pending.purchaseId
            ?: return createAndLaunch(pending, language, mayReplaceStalePending)
        return when (val purchase = billingRepository.purchaseStatus(purchaseId, language)) {
            is BillingResult.Failure -> {
                // Only a 404 with the purchase_not_found code counts as stale; the record is
                // cleared and the whole flow runs once more.
                if (mayReplaceStalePending && purchase.isMissingPurchase()) {
                    replaceStalePending(language)
                } else {
                    VerificationPaymentResult.Failure(purchase.message)
                }
            }
            is BillingResult.Success -> {
                // A purchase for another product, or from a provider that does not match this
                // channel, is discarded and replaced by a new quote and purchase.
                if (!purchase.value.isProviderCompatible()) replaceIncompatiblePending(language)
                else resolveOrLaunch(purchase.value, language)
            }
        }
    }

    // Never creates a quote, a purchase or a provider launch; when there is nothing to check it
    // reports Pending instead of Failure.
    override suspend fun recover(language: AppLanguage): VerificationPaymentResult {
        if (!distributionChannel.verificationAllowed) return VerificationPaymentResult.Failure(null)
        val stored = pendingStore.read()
        val pending = stored?.takeIf { it.productKey == PRODUCT_KEY && it.channel == distributionChannel }
        // A gold verification record saved under another channel is cleared and reported as
        // Pending.
        if (stored?.productKey == PRODUCT_KEY && pending == null) {
            pendingStore.clear()
            return VerificationPaymentResult.Pending
        }
        if (pending == null) return VerificationPaymentResult.Pending
        // A record that only holds a quote has no purchase to query yet.
        val purchaseId = pending.purchaseId ?: return VerificationPaymentResult.Pending
        return when (val result = billingRepository.purchaseStatus(purchaseId, language)) {
            is BillingResult.Failure -> {
                // A missing purchase clears the record rather than failing, leaving the next
                // startOrResume to begin fresh.
                if (result.isMissingPurchase()) {
                    pendingStore.clear()
                    VerificationPaymentResult.Pending
                } else {
                    VerificationPaymentResult.Failure(result.message)
                }
            }
            is BillingResult.Success -> {
                if (result.value.isProviderCompatible()) {
                    recoverCompatiblePurchase(result.value, language)
                } else {
                    pendingStore.clear()
                    VerificationPaymentResult.Pending
                }
            }
        }
    }

    // A purchase that is still pending is retried with the gateway only on CafeBazaar and only
    // while it has a provider step left; otherwise the backend status is returned as is.
    private suspend fun recoverCompatiblePurchase(
        purchase: BillingPurchase,
        language: AppLanguage,
    ): VerificationPaymentResult {
        val terminal = purchase.terminalResult()
        if (
            terminal != VerificationPaymentResult.Pending ||
            distributionChannel != BillingDistributionChannel.CafeBazaar ||
            purchase.nextAction == BillingNextAction.Completed
        ) {
            return terminal
        }
        // A null recovery, Pending, RedirectOpened and Cancelled all fall into the else branch and
        // report Pending.
        return when (val recovered = gateway.recover(purchase.nextAction)) {
            is BillingProviderResult.Purchased -> submitProof(purchase.id, recovered, language)
            is BillingProviderResult.Failure -> VerificationPaymentResult.Failure(recovered.safeMessage)
            else -> VerificationPaymentResult.Pending
        }
    }

    // Each new quote gets a fresh random idempotency key.
    private suspend fun createPending(language: AppLanguage): BillingResult<PendingPurchase> =
        when (
            val quote = billingRepository.createQuote(
                productKey = PRODUCT_KEY,
                channel = distributionChannel,
                discountCode = null,
                language = language,
            )
        ) {
            is BillingResult.Success -> {
                val pending = PendingPurchase(
                    productKey = PRODUCT_KEY,
                    channel = distributionChannel,
                    quoteId = quote.value.id,
                    idempotencyKey = UUID.randomUUID().toString(),
                    purchaseId = null,
                )
                // The record is saved before the purchase is created, so a retried createPurchase
                // after a restart sends the same quote id and idempotency key.
                pendingStore.write(pending)
                BillingResult.Success(pending, quote.message)
            }
            is BillingResult.Failure -> quote
        }

    private suspend fun createAndLaunch(
        pending: PendingPurchase,
        language: AppLanguage,
        mayReplaceStalePending: Boolean,
    ): VerificationPaymentResult = when (
        val purchase = billingRepository.createPurchase(
            quoteId = pending.quoteId,
            idempotencyKey = pending.idempotencyKey,
            language = language,
        )
    ) {
        is BillingResult.Success -> {
            // The new purchase id is saved first; if the purchase then proves incompatible the
            // whole record is cleared again.
            pendingStore.write(pending.copy(purchaseId = purchase.value.id))
            if (!purchase.value.isProviderCompatible()) {
                pendingStore.clear()
                VerificationPaymentResult.Failure(null)
            } else {
                resolveOrLaunch(purchase.value, language)
            }
        }
        is BillingResult.Failure -> {
            // A missing or expired quote clears the record and restarts once, which creates a new
            // quote because nothing is stored.
            if (mayReplaceStalePending && purchase.isMissingOrExpiredQuote()) {
                replaceStalePending(language)
            } else {
                VerificationPaymentResult.Failure(purchase.message)
            }
        }
    }

    private suspend fun replaceStalePending(language: AppLanguage): VerificationPaymentResult {
        pendingStore.clear()
        return startOrResume(language, mayReplaceStalePending = false)
    }

    // Skips offer recovery, since the offer could point back at the same incompatible purchase,
    // and creates a new quote and purchase with restarts disabled.
    private suspend fun replaceIncompatiblePending(language: AppLanguage): VerificationPaymentResult {
        pendingStore.clear()
        return when (val created = createPending(language)) {
            is BillingResult.Success -> createAndLaunch(created.value, language, mayReplaceStalePending = false)
            is BillingResult.Failure -> VerificationPaymentResult.Failure(created.message)
        }
    }

    // Checks in order: the backend's final status, then a gateway recovery, then a fresh launch;
    // only a Purchased result leads to proof submission.
    private suspend fun resolveOrLaunch(
        purchase: BillingPurchase,
        language: AppLanguage,
    ): VerificationPaymentResult {
        val terminal = purchase.terminalResult()
        if (terminal != VerificationPaymentResult.Pending) return terminal
        // A pending purchase with nothing left for the provider to do is reported as Pending
        // without calling the gateway.
        if (purchase.nextAction == BillingNextAction.Completed) return VerificationPaymentResult.Pending
        val recovered = gateway.recover(purchase.nextAction)
        // The provider flow is launched only when recovery returned null, so an already completed
        // provider payment is not started a second time.
        val launched = recovered ?: gateway.launch(purchase.nextAction)
        // A failed launch is followed by one more recovery attempt when nothing was recovered before it.
        val providerResult = if (launched is BillingProviderResult.Failure && recovered == null) {
            // Example: recovery gives null, launch gives Failure, and the second recovery gives
            // Purchased, so the proof is submitted; if it gives null again, the launch Failure is
            // kept.
            gateway.recover(purchase.nextAction) ?: launched
        } else {
            launched
        }
        return when (providerResult) {
            is BillingProviderResult.Purchased -> submitProof(purchase.id, providerResult, language)
            BillingProviderResult.Pending -> VerificationPaymentResult.Pending
            BillingProviderResult.RedirectOpened -> VerificationPaymentResult.Launched
            BillingProviderResult.Cancelled -> VerificationPaymentResult.Cancelled
            is BillingProviderResult.Failure -> VerificationPaymentResult.Failure(providerResult.safeMessage)
        }
    }

    // The backend's updated purchase decides the outcome through terminalResult, which also clears
    // the store on paid or final statuses.
    private suspend fun submitProof(
        purchaseId: String,
        purchased: BillingProviderResult.Purchased,
        language: AppLanguage,
    ): VerificationPaymentResult =
        when (
            val result = billingRepository.submitProviderProof(
                purchaseId = purchaseId,
                proof = purchased.proof,
                language = language,
            )
        ) {
            is BillingResult.Success -> result.value.terminalResult()
            is BillingResult.Failure -> VerificationPaymentResult.Failure(result.message)
        }

    // Any load failure, an unavailable offer, or a next action other than the two handled here
    // gives None, which leads to creating a new quote.
    private suspend fun recoverOffer(language: AppLanguage): OfferRecovery =
        when (val result = loadVerificationOffer(distributionChannel, language)) {
            is VerificationResult.Failure -> OfferRecovery.None
            is VerificationResult.Success -> {
                val offer = result.value
                val latestPurchase = offer.latestPurchase
                when {
                    !offer.available -> OfferRecovery.None
                    // The offer has moved on to the identity step, so payment is treated as done
                    // and any local record is dropped.
                    offer.nextAction == VerificationOfferNextAction.ContinueIdentity -> {
                        pendingStore.clear()
                        OfferRecovery.Completed
                    }
                    offer.nextAction == VerificationOfferNextAction.ResumePayment && latestPurchase != null -> {
                        // RECOVERED_QUOTE_ID is only a placeholder; because purchaseId is set,
                        // createAndLaunch, the only reader of quoteId here, is not reached for
                        // this record.
                        val pending = PendingPurchase(
                            productKey = PRODUCT_KEY,
                            channel = distributionChannel,
                            quoteId = RECOVERED_QUOTE_ID,
                            idempotencyKey = UUID.randomUUID().toString(),
                            purchaseId = latestPurchase.id,
                        )
                        pendingStore.write(pending)
                        OfferRecovery.Pending(pending)
                    }
                    else -> OfferRecovery.None
                }
            }
        }

    // Result of recoverOffer: Completed ends the flow, None asks for a new quote, and Pending
    // carries a record rebuilt from the server.
    private sealed interface OfferRecovery {
        data object Completed : OfferRecovery
        data object None : OfferRecovery
        data class Pending(val value: PendingPurchase) : OfferRecovery
    }

    // Has a side effect: paid and every non-pending status clear the pending store, so later calls
    // start fresh.
    private fun BillingPurchase.terminalResult(): VerificationPaymentResult =
        when {
            status.isPaid -> {
                pendingStore.clear()
                VerificationPaymentResult.Completed
            }
            status.isPending -> VerificationPaymentResult.Pending
            else -> {
                pendingStore.clear()
                // Among final statuses, only the wire value cancelled maps to Cancelled; all
                // others become a Failure with no message.
                if (status.wireValue == "cancelled") VerificationPaymentResult.Cancelled
                else VerificationPaymentResult.Failure(null)
            }
        }

    // Both the HTTP 404 and the error code must match; a 404 with another code stays an ordinary
    // failure.
    private fun BillingResult.Failure.isMissingPurchase(): Boolean =
        statusCode == 404 && code == "errors.billing.purchase_not_found"

    // Only the error code is checked, whatever the HTTP status.
    private fun BillingResult.Failure.isMissingOrExpiredQuote(): Boolean =
        code == "errors.billing.quote_not_found" || code == "errors.billing.quote_expired"

    // DirectApk pairs with Zarinpal and CafeBazaar with the CafeBazaar provider; any other channel
    // is never compatible.
    private fun BillingPurchase.isProviderCompatible(): Boolean =
        productKey == PRODUCT_KEY &&
            when (distributionChannel) {
                BillingDistributionChannel.DirectApk -> provider == BillingProvider.Zarinpal
                BillingDistributionChannel.CafeBazaar -> provider == BillingProvider.CafeBazaar
                else -> false
            }

    private val BillingDistributionChannel.verificationAllowed: Boolean
        get() = this == BillingDistributionChannel.CafeBazaar ||
            this == BillingDistributionChannel.DirectApk

    // With PRODUCT_KEY set to gold_verification, the store product id is
    // pulsing_gold_verification.
    private data object GoldVerificationStoreProduct : BillingStoreProduct {
        override val key = PRODUCT_KEY
        override val providerProductId = "pulsing_$PRODUCT_KEY"
    }

    private companion object {
        const val PRODUCT_KEY = "gold_verification"
        const val RECOVERED_QUOTE_ID = "recovered"
    }
}
