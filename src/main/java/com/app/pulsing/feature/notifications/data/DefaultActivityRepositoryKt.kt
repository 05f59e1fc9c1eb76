/*
 * Helpers shared by the notification data code: building request paths with percent-encoded query
 * strings, mapping client errors to activity failure kinds, and merging two lists while dropping
 * repeated keys.
 */
package com.app.pulsing.feature.notifications.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.feature.notifications.domain.repository.ActivityFailureKind
import com.app.pulsing.feature.notifications.domain.repository.ActivityResult
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

private const val PAGE_LIMIT = "20"

internal fun localizedPath(
    endpoint: String,
    language: AppLanguage,
): ApiPath = queryPath(endpoint, listOf("lan" to language.languageTag))

/**
 * Each name and value is encoded, the pairs are joined with & and appended after "?". For example,
 * /a with [("q", "a b")] gives /a?q=a%20b, and an empty list still gives /a? because the prefix is
 * always added.
 */
internal fun queryPath(endpoint: String, query: List<Pair<String, String>>): ApiPath =
    ApiPath.from(
        query.joinToString(
            prefix = "$endpoint?",
            separator = "&",
        ) { (name, value) -> "${name.encode()}=${value.encode()}" },
    )

/**
 * URLEncoder uses form encoding, which turns spaces into +. Replacing + afterwards gives %20, and
 * a literal + in the input is unaffected because it was already encoded as %2B.
 */
private fun String.encode(): String =
    URLEncoder.encode(this, StandardCharsets.UTF_8.name()).replace("+", "%20")

/**
 * HTTP errors are classified by status code alone and keep the server message and status, with
 * other codes falling to Unknown. Payload and configuration errors carry safeMessage instead.
 */
internal fun ApiError.toActivityFailure(): ActivityResult.Failure =
    when (this) {
        is ApiError.Http -> ActivityResult.Failure(
            when (statusCode) {
                401 -> ActivityFailureKind.SessionExpired
                403 -> ActivityFailureKind.Suspended
                404 -> ActivityFailureKind.NotFound
                409 -> ActivityFailureKind.Conflict
                422 -> ActivityFailureKind.InvalidWatermark
                else -> ActivityFailureKind.Unknown
            },
            message = message,
            statusCode = statusCode,
        )
        ApiError.NoConnection -> ActivityResult.Failure(ActivityFailureKind.Network)
        ApiError.Timeout -> ActivityResult.Failure(ActivityFailureKind.Timeout)
        is ApiError.InvalidPayload -> ActivityResult.Failure(
            kind = ActivityFailureKind.InvalidPayload,
            message = safeMessage,
        )
        is ApiError.Configuration -> ActivityResult.Failure(
            kind = ActivityFailureKind.Unknown,
            message = safeMessage,
        )
        ApiError.Unknown -> ActivityResult.Failure(ActivityFailureKind.Unknown)
    }

/**
 * Concatenates first then second and keeps only the first element seen per key, preserving order.
 * For example, keys [a, b] and [b, c] give a, b, c, with b taken from first; repeats inside one
 * list are dropped too.
 */
internal fun <T> mergeBy(first: List<T>, second: List<T>, key: (T) -> String): List<T> {
    val seen = HashSet<String>()
    return (first + second).filter { seen.add(key(it)) }
}

