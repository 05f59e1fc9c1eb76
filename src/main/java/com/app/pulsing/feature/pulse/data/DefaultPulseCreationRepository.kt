/*
 * Wraps the authenticated API client for creating and managing pulses: loading the creation form,
 * the profession and interest catalogs, provinces and cities, publishing, listing active pulses,
 * and deactivating or deleting a pulse. Each public method builds an ApiRequest whose path comes
 * from path(), which always adds the "lan" parameter first. The request then goes through
 * execute(). A successful response is handed to a JSON parser. A failure is turned into a
 * PulseCreationResult.Failure by toCreationFailure(), which classifies HTTP errors by their server
 * code suffix before falling back to the status code.
 */
package com.app.pulsing.feature.pulse.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiBody
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.pulse.data.remote.PulseCreationJson
import com.app.pulsing.feature.pulse.domain.model.ActivePulseSummary
import com.app.pulsing.feature.pulse.domain.model.PublishedPulse
import com.app.pulsing.feature.pulse.domain.model.PulseCityCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseCreationForm
import com.app.pulsing.feature.pulse.domain.model.PulseInterestCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseProfessionCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseProvinceCatalog
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationFailureKind
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationResult
import java.util.concurrent.CancellationException
import com.app.pulsing.core.network.ApiError
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/** Pulse creation repository backed by the authenticated API client. */
class DefaultPulseCreationRepository(
    private val authenticatedClient: ApiClient,
) : PulseCreationRepository {
    override suspend fun fetchForm(
        categoryId: String,
        language: AppLanguage,
    ): PulseCreationResult<PulseCreationForm> = get(
        endpoint = "/api/v1/pulse-goal-categories/$categoryId/pulse-form",
        language = language,
        parser = PulseCreationJson::parseForm,
    )

    /**
     * A null or blank query, such as "  ", trims to empty and becomes a null pair, which path()
     * drops, so no "q" parameter is sent.
     */
    override suspend fun fetchProfessions(
        query: String?,
        language: AppLanguage,
    ): PulseCreationResult<PulseProfessionCatalog> = get(
        endpoint = "/api/v1/pulse-professions",
        language = language,
        queryParameters = listOf(query?.trim()?.takeIf(String::isNotEmpty)?.let { "q" to it }),
        parser = PulseCreationJson::parseProfessions,
    )

    /**
     * Builds the optional "q" parameter the same way as fetchProfessions, so an empty query
     * requests the unfiltered catalog.
     */
    override suspend fun fetchInterests(
        query: String?,
        language: AppLanguage,
    ): PulseCreationResult<PulseInterestCatalog> = get(
        endpoint = "/api/v1/pulse-interests",
        language = language,
        queryParameters = listOf(query?.trim()?.takeIf(String::isNotEmpty)?.let { "q" to it }),
        parser = PulseCreationJson::parseInterests,
    )

    override suspend fun fetchProvinces(
        language: AppLanguage,
    ): PulseCreationResult<PulseProvinceCatalog> = get(
        endpoint = "/api/v1/locations/iran/provinces",
        language = language,
        parser = PulseCreationJson::parseProvinces,
    )

    override suspend fun fetchCities(
        provinceId: String,
        language: AppLanguage,
    ): PulseCreationResult<PulseCityCatalog> = get(
        endpoint = "/api/v1/locations/iran/provinces/$provinceId/cities",
        language = language,
        parser = PulseCreationJson::parseCities,
    )

    /**
     * The caller supplies the idempotency key, which is sent as a header. A server code ending in
     * "idempotency_key_reused" is reported as IdempotencyKeyReused.
     */
    override suspend fun publish(
        form: PulseCreationForm,
        answers: PulseCreationAnswers,
        idempotencyKey: String,
        language: AppLanguage,
    ): PulseCreationResult<PublishedPulse> = execute(
        ApiRequest(
            method = HttpMethod.Post,
            path = ApiPath.from(path("/api/v1/pulses", language)),
            headers = mapOf("Idempotency-Key" to idempotencyKey),
            body = ApiBody.Json(PulseCreationJson.publishBody(form, answers)),
            feedbackPolicy = ApiFeedbackPolicy.Suppress,
        ),
        PulseCreationJson::parsePublishedPulse,
    )

    /**
     * The limit is clamped before sending, so 0 becomes "1" and 80 becomes "50".
     */
    override suspend fun fetchActivePulses(
        categoryId: String,
        limit: Int,
        language: AppLanguage,
    ): PulseCreationResult<ActivePulseSummary> = get(
        endpoint = "/api/v1/pulse-goal-categories/$categoryId/active-pulses",
        language = language,
        queryParameters = listOf("limit" to limit.coerceIn(1, 50).toString()),
        parser = PulseCreationJson::parseActivePulses,
    )

    /**
     * The response body is ignored; the parser lambda returns Unit, so success still carries the
     * response status code.
     */
    override suspend fun deactivate(
        pulseId: String,
        language: AppLanguage,
    ): PulseCreationResult<Unit> = execute(emptyRequest(HttpMethod.Post, "/api/v1/pulses/$pulseId/deactivate", language)) { Unit }

    override suspend fun delete(pulseId: String, language: AppLanguage): PulseCreationResult<Unit> =
        execute(emptyRequest(HttpMethod.Delete, "/api/v1/pulses/$pulseId", language)) { Unit }

    /**
     * Entries in queryParameters may be null. They are passed through to path(), which filters
     * them out before encoding.
     */
    private suspend fun <T> get(
        endpoint: String,
        language: AppLanguage,
        queryParameters: List<Pair<String, String>?> = emptyList(),
        parser: (String) -> T,
    ): PulseCreationResult<T> = execute(
        request = ApiRequest(
            method = HttpMethod.Get,
            path = ApiPath.from(path(endpoint, language, *queryParameters.toTypedArray())),
            feedbackPolicy = ApiFeedbackPolicy.Suppress,
        ),
        parser = parser,
    )

    /**
     * Success and failure paths both end in a PulseCreationResult, so the client's ApiResult never
     * reaches callers of this repository.
     */
    private suspend fun <T> execute(
        request: ApiRequest,
        parser: (String) -> T,
    ): PulseCreationResult<T> = when (val result = authenticatedClient.execute(request)) {
        is ApiResult.Success -> parse(result.value, parser)
        is ApiResult.Failure -> result.error.toCreationFailure()
    }

    private fun <T> parse(
        response: ApiResponse,
        parser: (String) -> T,
    ): PulseCreationResult<T> = try {
        // The parser receives the raw body string, and the HTTP status code is kept alongside the
        // parsed value.
        PulseCreationResult.Success(parser(response.body), response.statusCode)
    } catch (cancellation: CancellationException) {
        // Rethrows cancellation so a cancelled coroutine stops instead of being reported as a bad
        // payload.
        throw cancellation
    } catch (error: Throwable) {
        // Any other throwable from the parser, for example malformed JSON, becomes an
        // InvalidPayload failure without a message.
        PulseCreationResult.Failure(PulseCreationFailureKind.InvalidPayload)
    }

    /**
     * Builds a bodiless request that carries only the language parameter. deactivate and delete
     * use it.
     */
    private fun emptyRequest(
        method: HttpMethod,
        endpoint: String,
        language: AppLanguage,
    ): ApiRequest = ApiRequest(
        method = method,
        path = ApiPath.from(path(endpoint, language)),
        feedbackPolicy = ApiFeedbackPolicy.Suppress,
    )
}

/**
 * Connection, timeout and unknown errors carry only a kind. Payload and configuration errors pass
 * safeMessage along. HTTP errors keep the server message and a code, taking messageKey when code
 * is null.
 */
internal fun ApiError.toCreationFailure(): PulseCreationResult.Failure = when (this) {
    ApiError.NoConnection -> PulseCreationResult.Failure(PulseCreationFailureKind.Network)
    ApiError.Timeout -> PulseCreationResult.Failure(PulseCreationFailureKind.Timeout)
    is ApiError.InvalidPayload -> PulseCreationResult.Failure(
        kind = PulseCreationFailureKind.InvalidPayload,
        message = safeMessage,
    )
    is ApiError.Configuration -> PulseCreationResult.Failure(
        kind = PulseCreationFailureKind.Configuration,
        message = safeMessage,
    )
    is ApiError.Http -> PulseCreationResult.Failure(
        kind = pulseFailureKind(statusCode = statusCode, code = code ?: messageKey),
        message = message,
        code = code ?: messageKey,
    )
    ApiError.Unknown -> PulseCreationResult.Failure(PulseCreationFailureKind.Other)
}

/**
 * Order matters. A 401 wins over any code. Code suffixes are checked before 403 and 422, so a 403
 * whose code ends in "daily_pulse_limit_reached" maps to DailyPulseLimitReached rather than
 * Suspended.
 */
private fun pulseFailureKind(statusCode: Int, code: String?): PulseCreationFailureKind = when {
    statusCode == 401 -> PulseCreationFailureKind.SessionExpired
    code.endsWithCode("feature_config_changed") -> PulseCreationFailureKind.FeatureConfigChanged
    code.endsWithCode("profession_catalog_changed") -> PulseCreationFailureKind.ProfessionCatalogStale
    code.endsWithCode("interests_catalog_changed") -> PulseCreationFailureKind.InterestsCatalogStale
    code.endsWithCode("idempotency_key_reused") -> PulseCreationFailureKind.IdempotencyKeyReused
    code.endsWithCode("smart_matching_requires_paid") -> PulseCreationFailureKind.SmartMatchingRequiresPaid
    code.endsWithCode("audience_targeting_requires_gold") -> PulseCreationFailureKind.AudienceTargetingRequiresGold
    code.endsWithCode("business_pulse_requires_paid") -> PulseCreationFailureKind.BusinessPulseRequiresPaid
    code.endsWithCode("daily_pulse_limit_reached") -> PulseCreationFailureKind.DailyPulseLimitReached
    code.endsWithCode("pulse_publish_in_progress") -> PulseCreationFailureKind.PulsePublishInProgress
    code.endsWithCode("pulse_goal_limit_reached") -> PulseCreationFailureKind.PulseGoalLimitReached
    // Only a 403 whose code matched none of the suffixes above is treated as Suspended.
    statusCode == 403 -> PulseCreationFailureKind.Suspended
    // A 422 with an unrecognized or missing code is treated as a validation failure. Any other
    // status becomes Other.
    statusCode == 422 -> PulseCreationFailureKind.Validation
    else -> PulseCreationFailureKind.Other
}

/**
 * Matching is by suffix, so a namespaced code such as "pulse.daily_pulse_limit_reached" still
 * matches. A null code never matches.
 */
private fun String?.endsWithCode(value: String): Boolean =
    this != null && endsWith(value)

/**
 * Appends "?" and then name=value pairs joined by "&", with "lan" always first. For example,
 * endpoint "/api/v1/pulse-interests" with ("q" to "hair cut") gives
 * "/api/v1/pulse-interests?lan=<tag>&q=hair%20cut". Path segments such as categoryId are inserted
 * by the callers and are not encoded here.
 */
internal fun path(endpoint: String, language: AppLanguage, vararg optionalItems: Pair<String, String>?): String =
    endpoint + (listOf("lan" to language.languageTag) + optionalItems.filterNotNull())
        .joinToString(separator = "&", prefix = "?") { item ->
            "${item.first.encode()}=${item.second.encode()}"
        }

/**
 * URLEncoder writes a space as "+". A literal "+" has already become "%2B", so the replace turns
 * only spaces into "%20".
 */
private fun String.encode(): String =
    URLEncoder.encode(this, StandardCharsets.UTF_8.name()).replace("+", "%20")
