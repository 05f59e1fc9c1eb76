package com.app.pulsing.feature.settings.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.feature.settings.domain.repository.SettingsFailureKind
import com.app.pulsing.feature.settings.domain.repository.SettingsResult
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Builds "endpoint?lan=<tag>&k=v". "lan" always comes first, and caller pairs with the same key
 * are kept, not merged. With endpoint "s", tag "en" and query [("q","a b")], the result is
 * "s?lan=en&q=a%20b".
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
 * URLEncoder form-encodes a space as "+", so it is turned into "%20". A literal "+" is already
 * encoded as "%2B" and is left alone: "a b+c" becomes "a%20b%2Bc".
 */
private fun String.encode(): String =
    URLEncoder.encode(this, StandardCharsets.UTF_8.name()).replace("+", "%20")

/**
 * Only Http carries a status and backend code, with code taking priority over messageKey. Statuses
 * not listed below map to Unknown.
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

private fun failure(
    kind: SettingsFailureKind,
    backendMessage: String? = null,
    backendCode: String? = null,
    statusCode: Int? = null,
): SettingsResult.Failure =
    SettingsResult.Failure(kind = kind, backendMessage = backendMessage, backendCode = backendCode, statusCode = statusCode)
