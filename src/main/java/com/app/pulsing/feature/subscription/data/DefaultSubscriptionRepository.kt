/*
 * Implements the subscription repository by calling billing HTTP endpoints through ApiClient and
 * turning each outcome into a BillingResult. Every call builds a query path carrying the language,
 * goes through get or post into execute, then either parses the body or maps the ApiError to a
 * coded failure. Subscription access is held in a StateFlow that starts as Free. Only
 * refreshAccess and loadCatalog publish into it, and only when clearSessionState was not called
 * while their request was in flight.
 */
package com.app.pulsing.feature.subscription.data

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingProviderProof
import com.app.pulsing.core.billing.BillingPurchase
import com.app.pulsing.core.billing.BillingQuote
import com.app.pulsing.core.billing.BillingResult
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.network.ApiBody
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.subscription.data.remote.BillingJson
import com.app.pulsing.feature.subscription.domain.model.BillingCatalog
import com.app.pulsing.feature.subscription.domain.repository.SubscriptionRepository

import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DefaultSubscriptionRepository(
    private val client: ApiClient
) : SubscriptionRepository {
    /**
     * Starts as Free and is written only by clearSessionState, refreshAccess and loadCatalog.
     * Quote, purchase, proof and status calls leave it untouched.
     */
    private val mutableAccess = MutableStateFlow(SubscriptionAccess.Free)
    override val access: StateFlow<SubscriptionAccess> = mutableAccess

    // Bumped on session reset so that responses from an older session are not published.
    private val sessionGeneration = AtomicLong()

    /**
     * The generation is bumped before access is reset, so a request already in flight sees a
     * changed generation and cannot overwrite Free with the previous session's access.
     */
    override fun clearSessionState() {
        sessionGeneration.incrementAndGet()
        mutableAccess.value = SubscriptionAccess.Free
    }

    override suspend fun refreshAccess(language: AppLanguage): BillingResult<SubscriptionAccess> {
        // The generation is captured before the request. For example, if it reads 3 here and a
        // session reset makes it 4 before the response arrives, the success is still returned to
        // the caller but is not published.
        val generation = sessionGeneration.get()
        val result = get(
            path = billingPath("/api/v1/billing/me/subscription", language),
            parser = BillingJson::parseAccess
        )
        // A failure never changes the published access, and the caller gets the same result object
        // whether or not it was published.
        return if (result is BillingResult.Success && generation == sessionGeneration.get()) {
            mutableAccess.value = result.value
            result
        } else result
    }

    override suspend fun loadCatalog(
        channel: BillingDistributionChannel,
        language: AppLanguage
    ): BillingResult<BillingCatalog> {
        val generation = sessionGeneration.get()
        val result = get(
            path = billingPath(
                "/api/v1/billing/products",
                language,
                "distributionChannel" to channel.wireValue
            ),
            parser = BillingJson::parseCatalog
        )
        return if (result is BillingResult.Success && generation == sessionGeneration.get()) {
            // The catalog includes the current subscription, so loading it refreshes access under
            // the same generation check as refreshAccess.
            mutableAccess.value = result.value.currentSubscription
            result
        } else result
    }

    override suspend fun createQuote(
        productKey: String,
        channel: BillingDistributionChannel,
        discountCode: String?,
        language: AppLanguage
    ): BillingResult<BillingQuote> = post(
        path = billingPath("/api/v1/billing/quotes", language),
        body = BillingJson.quoteBody(productKey, channel, discountCode),
        parser = BillingJson::parseQuote
    )

    /**
     * This is the only request that sends an extra header. The caller's key is passed unchanged as
     * Idempotency-Key.
     */
    override suspend fun createPurchase(
        quoteId: String,
        idempotencyKey: String,
        language: AppLanguage
    ): BillingResult<BillingPurchase> = post(
        path = billingPath("/api/v1/billing/purchases", language),
        body = BillingJson.purchaseBody(quoteId),
        headers = mapOf("Idempotency-Key" to idempotencyKey),
        parser = BillingJson::parsePurchase
    )

    override suspend fun submitProviderProof(
        purchaseId: String,
        proof: BillingProviderProof,
        language: AppLanguage
    ): BillingResult<BillingPurchase> = post(
        path = billingPath("/api/v1/billing/purchases/$purchaseId/provider-proof", language),
        body = BillingJson.providerProofBody(proof),
        parser = BillingJson::parsePurchase
    )

    override suspend fun purchaseStatus(purchaseId: String, language: AppLanguage): BillingResult<BillingPurchase> =
        get(
            path = billingPath("/api/v1/billing/purchases/$purchaseId/status", language),
            parser = BillingJson::parsePurchase
        )

    /**
     * Both get and post send requests with ApiFeedbackPolicy.Suppress.
     */
    private suspend fun <T> get(path: String, parser: (String) -> T): BillingResult<T> = execute(
        request = ApiRequest(
            method = HttpMethod.Get,
            path = ApiPath.from(path),
            feedbackPolicy = ApiFeedbackPolicy.Suppress
        ),
        parser = parser
    )

    private suspend fun <T> post(
        path: String,
        body: String,
        headers: Map<String, String> = emptyMap(),
        parser: (String) -> T
    ): BillingResult<T> = execute(
        request = ApiRequest(
            method = HttpMethod.Post,
            path = ApiPath.from(path),
            headers = headers,
            body = ApiBody.Json(body),
            feedbackPolicy = ApiFeedbackPolicy.Suppress
        ),
        parser = parser
    )

    private suspend fun <T> execute(request: ApiRequest, parser: (String) -> T): BillingResult<T> =
        when (val result = client.execute(request)) {
            is ApiResult.Success -> parse(result.value, parser)
            is ApiResult.Failure -> toBillingFailure(result.error)
        }

    /**
     * Any exception from the parser becomes an invalid_payload failure with no message.
     * CancellationException is rethrown first so that coroutine cancellation still propagates.
     */
    private fun <T> parse(response: ApiResponse, parser: (String) -> T): BillingResult<T> = try {
        BillingResult.Success(parser(response.body), response.remoteMessage())
    } catch (error: CancellationException) {
        throw error
    } catch (_: Throwable) {
        BillingResult.Failure(message = null, code = "invalid_payload")
    }
}

/**
 * Pulls the first "message" string value out of the raw body with a regex and returns null when
 * none is found. Only escaped quotes are unescaped, so a body containing "message":"Say \"hi\""
 * yields Say "hi", while other escapes such as \n stay as written.
 */
private fun ApiResponse.remoteMessage(): String? =
    Regex("\\\"message\\\"\\s*:\\s*\\\"((?:\\\\.|[^\\\"])*)\\\"")
        .find(body)
        ?.groupValues
        ?.getOrNull(1)
        ?.replace("\\\"", "\"")

/**
 * HTTP errors keep the server message and status, and take their code from error.code, falling
 * back to messageKey. Every other error maps to a fixed code string.
 */
private fun toBillingFailure(error: ApiError): BillingResult.Failure = when (error) {
    ApiError.NoConnection -> BillingResult.Failure(message = null, code = "network")
    ApiError.Timeout -> BillingResult.Failure(message = null, code = "timeout")
    is ApiError.Http -> BillingResult.Failure(
        message = error.message,
        code = error.code ?: error.messageKey,
        statusCode = error.statusCode
    )
    is ApiError.InvalidPayload -> BillingResult.Failure(
        code = "invalid_payload",
        message = error.safeMessage
    )
    is ApiError.Configuration -> BillingResult.Failure(
        code = "configuration",
        message = error.safeMessage
    )
    ApiError.Unknown -> BillingResult.Failure(message = null, code = "unknown")
}

/**
 * The lan parameter always comes first, so the result always contains "?". Extra fields follow in
 * argument order. For example, language tag en with channel wire value w gives
 * /api/v1/billing/products?lan=en&distributionChannel=w.
 */
private fun billingPath(
    endpoint: String,
    language: AppLanguage,
    vararg fields: Pair<String, String>
): String = endpoint + (listOf("lan" to language.languageTag) + fields).joinToString(prefix = "?", separator = "&") {
    "${it.first.encode()}=${it.second.encode()}"
}

/**
 * URLEncoder performs form encoding, which turns spaces into "+", so these are rewritten as %20. A
 * literal plus is already encoded as %2B and is unaffected, so "a b+c" becomes a%20b%2Bc.
 */
private fun String.encode(): String =
    URLEncoder.encode(this, StandardCharsets.UTF_8.name()).replace("+", "%20")
