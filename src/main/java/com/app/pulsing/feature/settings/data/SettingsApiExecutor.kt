/*
 * Runs one settings API call from start to finish and returns a SettingsResult. execute builds the
 * path with the language and query, wraps any JSON body, and sends the request through ApiClient.
 * A transport or HTTP error is mapped to a typed failure by toSettingsFailure. A success body is
 * handed to the caller's parser, and any exception from parsing, except cancellation, becomes
 * InvalidPayload. Callers supply only the method, endpoint, query and parser, so request building
 * and error mapping live in one place.
 */
package com.app.pulsing.feature.settings.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiBody
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.settings.domain.repository.SettingsFailureKind
import com.app.pulsing.feature.settings.domain.repository.SettingsResult

import java.util.concurrent.CancellationException

import org.json.JSONObject

internal class SettingsApiExecutor(
    private val client: ApiClient,
) {
    suspend fun <T> execute(
        method: HttpMethod,
        endpoint: String,
        language: AppLanguage,
        query: List<Pair<String, String>> = emptyList(),
        body: JSONObject? = null,
        parser: (JSONObject) -> T,
    ): SettingsResult<T> {
        // The JSON body is serialised to a string and wrapped as ApiBody.Json; with no body, none
        // is sent.
        val response = client.execute(
            ApiRequest(
                method = method,
                path = ApiPath.from(path(endpoint, language, query)),
                body = body?.toString()?.let { ApiBody.Json(it) },
                feedbackPolicy = ApiFeedbackPolicy.Suppress,
            ),
        )

        return when (response) {
            is ApiResult.Failure -> {
                response.error.toSettingsFailure()
            }
            is ApiResult.Success -> {
                parse(response.value, parser)
            }
        }
    }

    private fun <T> parse(
        response: ApiResponse,
        parser: (JSONObject) -> T,
    ): SettingsResult<T> {
        return try {
            // Throws when the body is not a JSON object, which lands in the Throwable branch
            // below.
            val json = JSONObject(response.body)
            val value = parser(json)
            SettingsResult.Success(
                value = value,
                message = json.optString("message").takeIf(String::isNotBlank),
            )
        } catch (error: CancellationException) {
            // This is rethrown so that coroutine cancellation, whose Kotlin type aliases this
            // class on the JVM, still propagates and is not reported as a bad payload. It must
            // come before the Throwable catch.
            throw error
        } catch (error: Throwable) {
            SettingsResult.Failure(SettingsFailureKind.InvalidPayload)
        }
    }
}

/**
 * The "lan" pair always comes first, followed by the caller's pairs in order. Because "lan" is
 * always present, the "?" is never left dangling. For example, endpoint "/api/v1/x" with tag "en"
 * and query [("cursor", "c1")] gives "/api/v1/x?lan=en&cursor=c1", with each key and value passed
 * through encode().
 */
internal fun path(endpoint: String, language: AppLanguage, query: List<Pair<String, String>>): String {
    val all = buildList {
        add("lan" to language.languageTag)
        addAll(query)
    }
    return all.joinToString(prefix = "$endpoint?", separator = "&") { (key, value) ->
        "${key.encode()}=${value.encode()}"
    }
}

/**
 * An HTTP error keeps its status, message and code, using messageKey when code is null. For
 * example, a 409 becomes Conflict with statusCode 409, and an unlisted status such as 500 becomes
 * Unknown.
 */
internal fun ApiError.toSettingsFailure(): SettingsResult.Failure = when (this) {
    ApiError.NoConnection -> failure(SettingsFailureKind.Network)
    ApiError.Timeout -> failure(SettingsFailureKind.Timeout)
    is ApiError.Http -> failure(
        kind = when (statusCode) {
            401 -> SettingsFailureKind.SessionExpired
            403 -> SettingsFailureKind.Suspended
            404 -> SettingsFailureKind.NotFound
            409 -> SettingsFailureKind.Conflict
            422 -> SettingsFailureKind.InvalidRequest
            503 -> SettingsFailureKind.Unavailable
            else -> SettingsFailureKind.Unknown
        },
        backendMessage = message,
        backendCode = code ?: messageKey,
        statusCode = statusCode,
    )
    is ApiError.InvalidPayload -> failure(SettingsFailureKind.InvalidPayload, backendMessage = safeMessage)
    is ApiError.Configuration -> failure(SettingsFailureKind.Unavailable, backendMessage = safeMessage)
    ApiError.Unknown -> failure(SettingsFailureKind.Unknown)
}

/**
 * Fields left out default to null, so failures that are not HTTP errors carry no code or status.
 */
private fun failure(
    kind: SettingsFailureKind,
    backendMessage: String? = null,
    backendCode: String? = null,
    statusCode: Int? = null,
): SettingsResult.Failure =
    SettingsResult.Failure(kind = kind, message = backendMessage, code = backendCode, statusCode = statusCode)
