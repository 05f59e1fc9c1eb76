/*
 * Wraps the verification, location, profession and interest endpoints of ApiClient and turns each
 * reply into a VerificationResult, keeping the latest verification status in a StateFlow. Every
 * public call builds its ApiRequest through request, which adds a "lan" query item and an optional
 * Idempotency-Key header. Catalog and offer reads go through parseRequest with a VerificationJson
 * parser. Calls that return a VerificationStatus go through statusRequest, which also publishes
 * the parsed status unless clearSessionState ran in the meantime. Transport and HTTP errors are
 * mapped to VerificationFailureKind values, with retry and revision details read from the error
 * body.
 */
package com.app.pulsing.feature.verification.data

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiBody
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.settings.data.encode
import com.app.pulsing.feature.verification.data.remote.VerificationJson
import com.app.pulsing.feature.verification.data.remote.nullableString
import com.app.pulsing.feature.verification.domain.model.VerificationBirthDate
import com.app.pulsing.feature.verification.domain.model.VerificationCityCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationInterestCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationInterestSelection
import com.app.pulsing.feature.verification.domain.model.VerificationLevelTwoOffer
import com.app.pulsing.feature.verification.domain.model.VerificationProfessionCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationProfessionSelection
import com.app.pulsing.feature.verification.domain.model.VerificationProvinceCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationStatus
import com.app.pulsing.feature.verification.domain.repository.VerificationFailureKind
import com.app.pulsing.feature.verification.domain.repository.VerificationRepository
import com.app.pulsing.feature.verification.domain.repository.VerificationResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong

/**
 * Holds no state besides the published status and the generation counter, so one instance can
 * serve every verification screen of a session.
 */
internal class DefaultVerificationRepository(
    private val client: ApiClient,
) : VerificationRepository {
    /**
     * Stays null until a status call succeeds, and goes back to null after clearSessionState.
     */
    private val mutableStatus = MutableStateFlow<VerificationStatus?>(null)
    /**
     * Counts session clears; statusRequest compares it before and after a request to tell whether
     * its result still belongs to the current session.
     */
    private val sessionGeneration = AtomicLong()
    override val status: StateFlow<VerificationStatus?> = mutableStatus

    /**
     * The counter is bumped before the status is nulled, so any statusRequest that captured the
     * old generation will skip publishing when its response arrives.
     */
    override fun clearSessionState() {
        sessionGeneration.incrementAndGet()
        mutableStatus.value = null
    }

    /**
     * A plain GET whose successful result replaces the published status, like every mutation
     * below.
     */
    override suspend fun refresh(language: AppLanguage): VerificationResult<VerificationStatus> = statusRequest(
        request(HttpMethod.Get, "/api/v1/verification/me", language),
    )

    /**
     * Sent as a POST with only the revision in the body and no idempotency key.
     */
    override suspend fun startLevelOne(revision: Int, language: AppLanguage): VerificationResult<VerificationStatus> =
        mutate(
            endpoint = "/api/v1/verification/level-1/start",
            body = VerificationJson.revisionBody(revision),
            language = language,
        )

    /**
     * The caller-supplied idempotencyKey is forwarded unchanged as the Idempotency-Key header.
     */
    override suspend fun submitLevelOneIdentity(
        revision: Int,
        nationalCode: String,
        email: String,
        idempotencyKey: String,
        language: AppLanguage,
    ): VerificationResult<VerificationStatus> = mutate(
        endpoint = "/api/v1/verification/level-1/identity-check",
        body = VerificationJson.identityBody(revision, nationalCode, email),
        language = language,
        idempotencyKey = idempotencyKey,
    )

    override suspend fun changeEmail(
        revision: Int,
        email: String,
        idempotencyKey: String,
        language: AppLanguage,
    ): VerificationResult<VerificationStatus> = mutate(
        endpoint = "/api/v1/verification/level-1/email-otp/change",
        body = VerificationJson.emailBody(revision, email),
        language = language,
        idempotencyKey = idempotencyKey,
    )

    override suspend fun resendEmailOtp(
        revision: Int,
        idempotencyKey: String,
        language: AppLanguage,
    ): VerificationResult<VerificationStatus> = mutate(
        endpoint = "/api/v1/verification/level-1/email-otp/resend",
        body = VerificationJson.revisionBody(revision),
        language = language,
        idempotencyKey = idempotencyKey,
    )

    /**
     * Takes no idempotency key, so each call sends a request without that header.
     */
    override suspend fun verifyEmailOtp(
        revision: Int,
        code: String,
        language: AppLanguage,
    ): VerificationResult<VerificationStatus> = mutate(
        endpoint = "/api/v1/verification/level-1/email-otp/verify",
        body = VerificationJson.otpBody(revision, code),
        language = language,
    )

    /**
     * Catalog reads use parseRequest directly and never touch the published status.
     */
    override suspend fun provinces(language: AppLanguage): VerificationResult<VerificationProvinceCatalog> =
        parseRequest(request(HttpMethod.Get, "/api/v1/locations/iran/provinces", language), VerificationJson::parseProvinces)

    /**
     * The province id is passed through encode before it is placed inside the path segment.
     */
    override suspend fun cities(provinceId: String, language: AppLanguage): VerificationResult<VerificationCityCatalog> =
        parseRequest(
            request(HttpMethod.Get, "/api/v1/locations/iran/provinces/${provinceId.encode()}/cities", language),
            VerificationJson::parseCities,
        )

    /**
     * One of the PUT mutations; the other level-one mutations without an explicit method are
     * POSTs.
     */
    override suspend fun saveLocation(
        revision: Int,
        provinceId: String,
        cityId: String,
        language: AppLanguage,
    ): VerificationResult<VerificationStatus> = mutate(
        endpoint = "/api/v1/verification/level-1/location",
        body = VerificationJson.locationBody(revision, provinceId, cityId),
        method = HttpMethod.Put,
        language = language,
    )

    /**
     * The query is trimmed, and a null or blank query drops the "q" item entirely, e.g. "  nurse "
     * sends q=nurse while "   " sends only the language item.
     */
    override suspend fun professions(query: String?, language: AppLanguage): VerificationResult<VerificationProfessionCatalog> =
        parseRequest(
            request(
                HttpMethod.Get,
                "/api/v1/pulse-professions",
                language,
                query?.trim()?.takeIf(String::isNotEmpty)?.let { "q" to it },
            ),
            VerificationJson::parseProfessions,
        )

    override suspend fun saveProfession(
        revision: Int,
        selection: VerificationProfessionSelection,
        language: AppLanguage,
    ): VerificationResult<VerificationStatus> = mutate(
        endpoint = "/api/v1/verification/level-1/profession",
        body = VerificationJson.professionBody(revision, selection),
        method = HttpMethod.Put,
        language = language,
    )

    override suspend fun interests(language: AppLanguage): VerificationResult<VerificationInterestCatalog> =
        parseRequest(
            request(HttpMethod.Get, "/api/v1/verification/interests", language),
            VerificationJson::parseInterests,
        )

    /**
     * The whole catalog goes to the body builder together with the selections, so the body can be
     * built against the catalog the user chose from.
     */
    override suspend fun saveInterests(
        revision: Int,
        catalog: VerificationInterestCatalog,
        selections: List<VerificationInterestSelection>,
        language: AppLanguage,
    ): VerificationResult<VerificationStatus> = mutate(
        endpoint = "/api/v1/verification/level-1/interests",
        body = VerificationJson.interestsBody(revision, catalog, selections),
        method = HttpMethod.Put,
        language = language,
    )

    /**
     * Completion sends privacyBody with the revision, the same body shape that completeLevelTwo
     * uses.
     */
    override suspend fun completeLevelOne(revision: Int, language: AppLanguage): VerificationResult<VerificationStatus> =
        mutate(
            endpoint = "/api/v1/verification/level-1/complete",
            body = VerificationJson.privacyBody(revision),
            language = language,
        )

    /**
     * The billing channel is sent as the distributionChannel query item through its wireValue.
     */
    override suspend fun levelTwoOffer(
        channel: BillingDistributionChannel,
        language: AppLanguage,
    ): VerificationResult<VerificationLevelTwoOffer> = parseRequest(
        request(
            method = HttpMethod.Get,
            endpoint = "/api/v1/verification/level-2/offer",
            language = language,
            query = "distributionChannel" to channel.wireValue,
        ),
        VerificationJson::parseLevelTwoOffer,
    )

    override suspend fun submitLevelTwoIdentity(
        revision: Int,
        nationalCode: String,
        birthDate: VerificationBirthDate,
        idempotencyKey: String,
        language: AppLanguage,
    ): VerificationResult<VerificationStatus> = mutate(
        endpoint = "/api/v1/verification/level-2/identity-check",
        body = VerificationJson.levelTwoIdentityBody(revision, nationalCode, birthDate),
        language = language,
        idempotencyKey = idempotencyKey,
    )

    override suspend fun completeLevelTwo(revision: Int, language: AppLanguage): VerificationResult<VerificationStatus> =
        mutate(
            endpoint = "/api/v1/verification/level-2/complete",
            body = VerificationJson.privacyBody(revision),
            language = language,
        )

    /**
     * Defaults to POST with no idempotency key; every mutation funnels through statusRequest, so a
     * successful one also updates the published status.
     */
    private suspend fun mutate(
        endpoint: String,
        body: String,
        language: AppLanguage,
        idempotencyKey: String? = null,
        method: HttpMethod = HttpMethod.Post,
    ): VerificationResult<VerificationStatus> = statusRequest(
        request(
            method = method,
            endpoint = endpoint,
            language = language,
            body = body,
            idempotencyKey = idempotencyKey,
        ),
    )

    private suspend fun statusRequest(request: ApiRequest): VerificationResult<VerificationStatus> {
        // The generation is read before the network call, so a clear that happens while the
        // request is in flight makes the later comparison fail.
        val generation = sessionGeneration.get()
        val result = parseRequest(request, VerificationJson::parseStatus)
        // Only publish the status if the session was not cleared while the request was in flight.
        if (result is VerificationResult.Success && generation == sessionGeneration.get()) {
            mutableStatus.value = result.value
        }
        return result
    }

    /**
     * Transport failures are mapped by toVerificationFailure; only successful responses reach the
     * parser.
     */
    private suspend fun <T> parseRequest(request: ApiRequest, parser: (String) -> T): VerificationResult<T> =
        when (val result = client.execute(request)) {
            is ApiResult.Success -> parse(result.value, parser)
            is ApiResult.Failure -> result.error.toVerificationFailure()
        }

    /**
     * Any exception from the parser, including a JSONException on a malformed body, becomes an
     * InvalidPayload failure instead of propagating.
     */
    private fun <T> parse(response: ApiResponse, parser: (String) -> T): VerificationResult<T> = try {
        VerificationResult.Success(parser(response.body))
    } catch (cause: CancellationException) {
        throw cause
    } catch (_: Throwable) {
        VerificationResult.Failure(VerificationFailureKind.InvalidPayload)
    }

    private fun request(
        method: HttpMethod,
        endpoint: String,
        language: AppLanguage,
        query: Pair<String, String>? = null,
        body: String? = null,
        idempotencyKey: String? = null,
    ): ApiRequest {
        // The language item always comes first and the optional query item second, e.g. tag "fa"
        // with q=nurse gives "?lan=fa&q=nurse", with each name and value passed through encode.
        val queryItems = buildList {
            add("lan" to language.languageTag)
            query?.let(::add)
        }
        val path = ApiPath.from(
            queryItems.joinToString(prefix = "$endpoint?", separator = "&") { (name, value) ->
                "${name.encode()}=${value.encode()}"
            },
        )
        // Requests without an idempotency key carry an empty header map, and a null body yields no
        // ApiBody at all.
        return ApiRequest(
            method = method,
            path = path,
            headers = idempotencyKey?.let { mapOf("Idempotency-Key" to it) } ?: emptyMap(),
            body = body?.let { ApiBody.Json(it) },
            feedbackPolicy = ApiFeedbackPolicy.Suppress,
        )
    }
}

/**
 * Error bodies carry their details under "data": retryAt and retryAfterSeconds on 429s,
 * currentRevision on 409s and definitive 422s. A body that is not JSON leaves them null.
 */
private fun ApiError.toVerificationFailure(): VerificationResult.Failure = when (this) {
    // Errors without an HTTP status map to a fixed kind and carry no message or retry data.
    ApiError.NoConnection -> VerificationResult.Failure(VerificationFailureKind.Network)
    ApiError.Timeout -> VerificationResult.Failure(VerificationFailureKind.Timeout)
    is ApiError.InvalidPayload -> VerificationResult.Failure(VerificationFailureKind.InvalidPayload)
    is ApiError.Configuration -> VerificationResult.Failure(VerificationFailureKind.Other)
    is ApiError.Http -> {
        // The result is null when the error body is missing, is not parseable JSON, or has no
        // object under "data"; then all the optional fields below are null.
        val data = body?.let { runCatching { JSONObject(it).optJSONObject("data") }.getOrNull() }
        VerificationResult.Failure(
            kind = when (statusCode) {
                401 -> VerificationFailureKind.SessionExpired
                403 -> VerificationFailureKind.Suspended
                409 -> VerificationFailureKind.Conflict
                429 -> VerificationFailureKind.RateLimited
                400, 422 -> VerificationFailureKind.Validation
                502, 503, 504 -> VerificationFailureKind.ProviderUnavailable
                else -> VerificationFailureKind.Other
            },
            message = message,
            retryAt = data?.nullableString("retryAt"),
            retryAfterSeconds = data?.takeIf { it.has("retryAfterSeconds") && !it.isNull("retryAfterSeconds") }
                ?.getLong("retryAfterSeconds"),
            currentRevision = data?.takeIf { it.has("currentRevision") && !it.isNull("currentRevision") }
                ?.getInt("currentRevision"),
        )
    }
    // An unknown error is treated like a configuration error and reported as Other.
    ApiError.Unknown -> VerificationResult.Failure(VerificationFailureKind.Other)
}
