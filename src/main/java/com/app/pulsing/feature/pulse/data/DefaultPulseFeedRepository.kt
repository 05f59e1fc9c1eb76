/*
 * Loads pages of pulses and sends pulse changes through ApiClient, turning each outcome into a
 * PulseFeedResult. The public methods build an ApiRequest whose path and query are
 * percent-encoded. The list reads go through get, which adds the query parameters. Every request
 * then goes through execute. On success, execute hands the body to parse, which runs a
 * caller-supplied JSON parser. On failure, execute maps the ApiError to a failure kind, where HTTP
 * 422 becomes a kind the caller chooses. Every request here sets ApiFeedbackPolicy.Suppress.
 */
package com.app.pulsing.feature.pulse.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiBody
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.core.pulsefeed.FriendPulsePage
import com.app.pulsing.core.pulsefeed.ManagedPulseMatchesPage
import com.app.pulsing.core.pulsefeed.ManagedPulseMatchesReadReceipt
import com.app.pulsing.core.pulsefeed.ManagedPulsePage
import com.app.pulsing.core.pulsefeed.MatchedPulsePage
import com.app.pulsing.core.pulsefeed.PulseFeedFailureKind
import com.app.pulsing.core.pulsefeed.PulseFeedFilter
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.core.pulsefeed.PulseFeedResult
import com.app.pulsing.core.pulsefeed.PulseMutationReceipt
import com.app.pulsing.feature.pulse.data.remote.PulseFeedJson

import java.util.concurrent.CancellationException

import org.json.JSONObject
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiPath
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Holds no state besides the client, so its methods can be called in any order and at the same
 * time.
 */
internal class DefaultPulseFeedRepository(
    private val client: ApiClient,
) : PulseFeedRepository {

    override suspend fun matchedPulses(
        language: AppLanguage,
        filter: PulseFeedFilter,
        cursor: String?,
        limit: Int,
    ): PulseFeedResult<MatchedPulsePage> = get(
        endpoint = "/api/v1/me/matched-pulses",
        language = language,
        cursor = cursor,
        limit = limit,
        filter = filter,
        parser = PulseFeedJson::matchedPage,
    )

    /**
     * Passes a null filter, so get sends no filter parameter for this feed.
     */
    override suspend fun friendPulses(
        language: AppLanguage,
        cursor: String?,
        limit: Int,
    ): PulseFeedResult<FriendPulsePage> = get(
        endpoint = "/api/v1/me/connections/pulses",
        language = language,
        cursor = cursor,
        limit = limit,
        filter = null,
        parser = PulseFeedJson::friendPage,
    )

    override suspend fun managedPulses(
        language: AppLanguage,
        cursor: String?,
        limit: Int,
    ): PulseFeedResult<ManagedPulsePage> = get(
        endpoint = "/api/v1/me/pulses",
        language = language,
        cursor = cursor,
        limit = limit,
        filter = null,
        parser = PulseFeedJson::managedPage,
    )

    override suspend fun managedPulseMatches(
        pulseId: String,
        language: AppLanguage,
        filter: PulseFeedFilter,
        cursor: String?,
        limit: Int,
    ): PulseFeedResult<ManagedPulseMatchesPage> = get(
        endpoint = "/api/v1/me/pulses/${pathSegment(pulseId)}/matches",
        language = language,
        cursor = cursor,
        limit = limit,
        filter = filter,
        parser = PulseFeedJson::managedMatchesPage,
    )

    override suspend fun markManagedPulseMatchesRead(
        pulseId: String,
        readWatermark: String,
        language: AppLanguage,
    ): PulseFeedResult<ManagedPulseMatchesReadReceipt> {
        // A 422 answer to this call is reported as InvalidWatermark instead of the default
        // InvalidCursor.
        val result = execute(
            ApiRequest(
                method = HttpMethod.Post,
                path = queryPath("/api/v1/me/pulses/${pathSegment(pulseId)}/matches/read", listOf("lan" to language.languageTag)),
                body = ApiBody.Json(JSONObject().put("readWatermark", readWatermark).toString()),
                feedbackPolicy = ApiFeedbackPolicy.Suppress,
            ),
            PulseFeedJson::managedMatchesReadReceipt,
            unprocessableKind = PulseFeedFailureKind.InvalidWatermark,
        )
        // The receipt must echo the requested pulse and watermark.
        return when (result) {
            is PulseFeedResult.Success -> if (result.value.pulseId == pulseId && result.value.readWatermark == readWatermark) {
                result
            } else {
                // A mismatched receipt turns a 2xx answer into InvalidPayload, and any server
                // message on the success is dropped.
                PulseFeedResult.Failure(PulseFeedFailureKind.InvalidPayload)
            }
            is PulseFeedResult.Failure -> result
        }
    }

    /**
     * The parser ignores the JSON and always returns a receipt holding null, but parse still fails
     * with InvalidPayload unless the body parses as a JSON object.
     */
    override suspend fun deactivatePulse(pulseId: String, language: AppLanguage): PulseFeedResult<PulseMutationReceipt> = execute(
        ApiRequest(
            method = HttpMethod.Post,
            path = queryPath("/api/v1/pulses/${pathSegment(pulseId)}/deactivate", listOf("lan" to language.languageTag)),
            body = ApiBody.Json("{}"),
            feedbackPolicy = ApiFeedbackPolicy.Suppress,
        ),
        { PulseMutationReceipt(null) },
    )

    /**
     * No body is sent, and the result is Unit. The answer must still parse as a JSON object, or
     * parse reports InvalidPayload.
     */
    override suspend fun deletePulse(pulseId: String, language: AppLanguage): PulseFeedResult<Unit> = execute(
        ApiRequest(
            method = HttpMethod.Delete,
            path = queryPath("/api/v1/pulses/${pathSegment(pulseId)}", listOf("lan" to language.languageTag)),
            feedbackPolicy = ApiFeedbackPolicy.Suppress,
        ),
        { },
    )

    private suspend fun <T> get(
        endpoint: String,
        language: AppLanguage,
        cursor: String?,
        limit: Int,
        filter: PulseFeedFilter?,
        parser: (JSONObject) -> T,
    ): PulseFeedResult<T> {
        // A limit of 0 or 51 throws IllegalArgumentException before any request is made.
        require(limit in 1..50)
        // Parameters appear in the order lan, limit, filter, cursor. For example, limit 20, no
        // filter and cursor "a b" give "?lan=<tag>&limit=20&cursor=a%20b".
        val query = buildList {
            add("lan" to language.languageTag)
            add("limit" to limit.toString())
            if (filter != null) add("filter" to filter.wireValue)
            if (cursor != null) add("cursor" to cursor)
        }
        return execute(
            ApiRequest(HttpMethod.Get, queryPath(endpoint, query), feedbackPolicy = ApiFeedbackPolicy.Suppress),
            parser,
        )
    }

    /**
     * Sends the request through the client and routes the result: a success goes to parse, and an
     * ApiError goes to toPulseFeedFailure with unprocessableKind for 422.
     */
    private suspend fun <T> execute(
        request: ApiRequest,
        parser: (JSONObject) -> T,
        unprocessableKind: PulseFeedFailureKind = PulseFeedFailureKind.InvalidCursor,
    ): PulseFeedResult<T> = when (val result = client.execute(request)) {
        is ApiResult.Success -> parse(result.value, parser)
        is ApiResult.Failure -> result.error.toPulseFeedFailure(unprocessableKind)
    }

    private fun <T> parse(response: ApiResponse, parser: (JSONObject) -> T): PulseFeedResult<T> = try {
        val json = JSONObject(response.body)
        val value = parser(json)
        // A message field that is absent or blank becomes a null message on the success.
        PulseFeedResult.Success(value, json.optString("message").ifBlank { null })
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        // Any other error becomes InvalidPayload with no message, including one thrown by the
        // parser itself.
        PulseFeedResult.Failure(PulseFeedFailureKind.InvalidPayload)
    }
}

internal fun queryPath(
    endpoint: String,
    query: List<Pair<String, String>>,
): ApiPath {
    // The prefix is always added, so an empty query list still leaves a trailing "?" after the
    // endpoint.
    val queryString =
        query.joinToString("&", prefix = "$endpoint?") { (key, value) ->
            "${urlEncode(key)}=${urlEncode(value)}"
        }
    return ApiPath.from(queryString)
}

internal fun pathSegment(value: String): String = urlEncode(value)

/**
 * URLEncoder does form encoding, which writes a space as "+", so the replace turns it into %20. A
 * literal "+" is already encoded as %2B and is left alone, so "a b+c" becomes "a%20b%2Bc".
 */
private fun urlEncode(value: String): String = URLEncoder.encode(value, StandardCharsets.UTF_8.name()).replace("+", "%20")

/**
 * Maps each transport or HTTP error to a failure kind. Message and status code are kept only where
 * the error carries them.
 */
internal fun ApiError.toPulseFeedFailure(unprocessableKind: PulseFeedFailureKind): PulseFeedResult.Failure =
    when (this) {
        ApiError.NoConnection -> {
            PulseFeedResult.Failure(PulseFeedFailureKind.Network)
        }

        ApiError.Timeout -> {
            PulseFeedResult.Failure(PulseFeedFailureKind.Timeout)
        }

        is ApiError.Http -> {
            PulseFeedResult.Failure(
                kind =
                when (statusCode) {
                    401 -> PulseFeedFailureKind.SessionExpired
                    403 -> PulseFeedFailureKind.Suspended
                    404 -> PulseFeedFailureKind.NotFound
                    409 -> PulseFeedFailureKind.Conflict
                    // The caller decides what 422 means: InvalidCursor for the list reads and
                    // InvalidWatermark for marking matches read.
                    422 -> unprocessableKind
                    else -> PulseFeedFailureKind.Unknown
                },
                message = message,
                statusCode = statusCode,
            )
        }

        is ApiError.InvalidPayload -> {
            // Only the error's safeMessage is passed on, not any other detail it holds.
            PulseFeedResult.Failure(PulseFeedFailureKind.InvalidPayload, message = safeMessage)
        }

        is ApiError.Configuration -> {
            PulseFeedResult.Failure(PulseFeedFailureKind.Unknown, message = safeMessage)
        }

        // A failure with no message and no status code.
        ApiError.Unknown -> {
            PulseFeedResult.Failure(PulseFeedFailureKind.Unknown)
        }
    }
