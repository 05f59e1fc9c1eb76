/*
 * Converts the billing server's JSON responses into catalog, access, quote and purchase models,
 * and builds the JSON request bodies sent back to it. Each parse method first unwraps the
 * response's "data" object through dataObject. It then reads fields with the string,
 * nullableString and conversion helpers from BillingJsonKt. So a missing required field, a blank
 * required string or an unrecognised tier, cycle or channel surfaces as a JSONException instead of
 * a partial model. The body builders do not depend on the parsers, though purchaseBody takes a
 * quote id of the kind parseQuote returns.
 */
package com.app.pulsing.feature.subscription.data.remote

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingProvider
import com.app.pulsing.core.billing.BillingProviderProof
import com.app.pulsing.core.billing.BillingPurchase
import com.app.pulsing.core.billing.BillingPurchaseStatus
import com.app.pulsing.core.billing.BillingQuote
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.feature.subscription.domain.model.BillingCatalog

import org.json.JSONObject

object BillingJson {
    fun parseCatalog(body: String): BillingCatalog {
        val json = dataObject(body)
        return BillingCatalog(
            distributionChannel = json.string("distributionChannel").toChannel(),
            catalogVersion = json.string("catalogVersion"),
            provider = BillingProvider.fromWireValue(json.string("provider")),
            currency = json.string("currency"),
            available = json.getBoolean("available"),
            unavailableReason = json.nullableString("unavailableReason"),
            providerManagedTax = json.getBoolean("providerManagedTax"),
            taxRateBps = json.getInt("taxRateBps"),
            discountCodesSupported = json.getBoolean("discountCodesSupported"),
            presentation = json.getJSONObject("presentation").toPresentation(),
            features = json.getJSONArray("features").parseFeatures(),
            currentSubscription = json.getJSONObject("currentSubscription").toAccess(),
            obfuscatedAccountId = json
                .optJSONObject("accountIdentifiers")
                ?.nullableString("obfuscatedAccountId"),
            products = json.getJSONArray("products").let { products ->
                List(products.length()) { index -> products.getJSONObject(index).toProduct() }
            }
        )
    }

    /**
     * Here the "data" object is itself the access record, the same shape the catalog carries under
     * currentSubscription.
     */
    fun parseAccess(body: String): SubscriptionAccess = dataObject(body).toAccess()

    /**
     * expiresAt is kept as the trimmed wire string and is not parsed into a time.
     */
    fun parseQuote(body: String): BillingQuote {
        val json = dataObject(body)
        return BillingQuote(
            id = json.string("id"),
            productKey = json.string("productKey"),
            distributionChannel = json.string("distributionChannel").toChannel(),
            provider = BillingProvider.fromWireValue(json.string("provider")),
            money = json.getJSONObject("money").toInvoiceMoney(),
            discountCode = json.nullableString("discountCode"),
            expiresAt = json.string("expiresAt")
        )
    }

    /**
     * nextAction is required and must have a known type. idempotencyReplay uses optBoolean, so a
     * response without that key yields false rather than throwing.
     */
    fun parsePurchase(body: String): BillingPurchase {
        val json = dataObject(body)
        return BillingPurchase(
            id = json.string("id"),
            productKey = json.string("productKey"),
            tier = json.string("tier").toTier(),
            cycle = json.string("cycle").toCycle(),
            provider = BillingProvider.fromWireValue(json.string("provider")),
            status = BillingPurchaseStatus.fromWireValue(json.string("status")),
            money = json.getJSONObject("money").toInvoiceMoney(),
            nextAction = json.getJSONObject("nextAction").toNextAction(),
            failureCode = json.nullableString("failureCode"),
            idempotencyReplay = json.optBoolean("idempotencyReplay")
        )
    }

    /**
     * The discount code is trimmed and omitted when nothing remains. "  SAVE10 " is sent as
     * "SAVE10", while null or "   " leaves the discountCode key out of the body entirely.
     */
    fun quoteBody(
        productKey: String,
        channel: BillingDistributionChannel,
        discountCode: String?
    ): String = JSONObject()
        .put("productKey", productKey)
        .put("distributionChannel", channel.wireValue)
        .also { body -> discountCode?.trim()?.takeIf(String::isNotEmpty)?.let { body.put("discountCode", it) } }
        .toString()

    /**
     * The quote id is sent as given, without the trimming quoteBody applies to discount codes.
     */
    fun purchaseBody(quoteId: String): String = JSONObject().put("quoteId", quoteId).toString()

    /** Signed data and signature are only sent when the proof carries them. */
    fun providerProofBody(proof: BillingProviderProof): String = JSONObject()
        .put("purchaseToken", proof.purchaseToken)
        .also { body ->
            proof.signedData?.let { body.put("signedData", it) }
            proof.signature?.let { body.put("signature", it) }
        }
        .toString()
}
