/*
 * Holds the helpers used by ProfileApiExecutor to build request paths and bodies and to map
 * network errors onto profile failures. localizedPath puts the app language under the key lan
 * before the caller's query pairs and percent-encodes every key and value. toProfileFailure maps
 * each ApiError case to a ProfileFailureKind. For HTTP errors it keeps the server message, code
 * and status, and for 429 it also adds the Retry-After seconds. profileFailure leaves any field it
 * is not given as null.
 */
@file:JvmName("ProfileApiExecutorKt")

package com.app.pulsing.feature.profile.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiBody
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.feature.profile.domain.repository.ProfileFailureKind
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import org.json.JSONObject
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

internal fun JSONObject.jsonBody(): ApiBody.Json = ApiBody.Json(toString())

/**
 * Example: for endpoint "profile", a language tag "en" and the query [("name", "a b")], the result
 * is "profile?lan=en&name=a%20b". With an empty query the path still carries lan.
 */
internal fun localizedPath(
    endpoint: String,
    language: AppLanguage,
    query: List<Pair<String, String>>
): String =
    (listOf("lan" to language.languageTag) + query)
        .joinToString("&", prefix = "$endpoint?") { (key, value) ->
            "${key.encode()}=${value.encode()}"
        }

// URLEncoder uses form encoding; spaces are sent as %20 instead of '+'.
private fun String.encode(): String = URLEncoder
    .encode(this, StandardCharsets.UTF_8.name())
    .replace("+", "%20")

internal fun ApiError.toProfileFailure(): ProfileResult.Failure = when (this) {
    ApiError.NoConnection -> profileFailure(ProfileFailureKind.Network)
    ApiError.Timeout -> profileFailure(ProfileFailureKind.Timeout)
    is ApiError.Http -> when (statusCode) {
        401 -> profileFailure(ProfileFailureKind.SessionExpired, message, code, statusCode)
        403 -> profileFailure(ProfileFailureKind.Suspended, message, code, statusCode)
        404 -> profileFailure(ProfileFailureKind.NotFound, message, code, statusCode)
        409 -> profileFailure(ProfileFailureKind.Conflict, message, code, statusCode)
        422 -> profileFailure(ProfileFailureKind.InvalidRequest, message, code, statusCode)
        429 -> profileFailure(
            ProfileFailureKind.RateLimited,
            message,
            code,
            statusCode,
            retryAfterSeconds(),
        )
        // Of the 5xx statuses, only 503 maps to Unavailable, and every other 5xx falls through to
        // Unknown.
        503 -> profileFailure(ProfileFailureKind.Unavailable, message, code, statusCode)
        else -> profileFailure(ProfileFailureKind.Unknown, message, code, statusCode)
    }
    is ApiError.InvalidPayload -> profileFailure(ProfileFailureKind.InvalidPayload, safeMessage)
    is ApiError.Configuration -> profileFailure(ProfileFailureKind.Unavailable, safeMessage)
    ApiError.Unknown -> profileFailure(ProfileFailureKind.Unknown)
}

/**
 * The header name is matched case-insensitively. Only a plain whole number of seconds is read, so
 * a date value or a missing header gives null.
 */
private fun ApiError.Http.retryAfterSeconds(): Int? = headers.entries
    .firstOrNull { (key, _) -> key.equals("Retry-After", ignoreCase = true) }
    ?.value
    ?.toIntOrNull()

private fun profileFailure(
    kind: ProfileFailureKind,
    message: String? = null,
    code: String? = null,
    statusCode: Int? = null,
    retryAfterSeconds: Int? = null
) = ProfileResult.Failure(
    kind = kind,
    message = message,
    code = code,
    statusCode = statusCode,
    retryAfterSeconds = retryAfterSeconds,
)
