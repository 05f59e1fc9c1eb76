/*
 * Builds localized request paths and turns network ApiError values into discovery Failure results.
 * Transport errors map straight to a failure kind. HTTP errors take a kind from the status and
 * server code, a Retry-After value from the headers, and typed details for three codes, parsed
 * from the body's data object. Parsing in failureDetails is strict, and the runCatching around it
 * turns any throw into null details.
 */
package com.app.pulsing.feature.discover.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.feature.discover.domain.model.DiscoveryClientAction
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier
import com.app.pulsing.feature.discover.domain.repository.DiscoveryErrorCode
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureDetails
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureKind
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResult
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import org.json.JSONObject

/**
 * "lan" comes first, then the query pairs in their given order; keys and values are URL-encoded.
 */
internal fun localizedPath(
    endpoint: String,
    language: AppLanguage,
    query: List<Pair<String, String>>,
): String =
    (listOf("lan" to language.languageTag) + query).joinToString("&", prefix = "$endpoint?") { (key, value) ->
        "${urlEncode(key)}=${urlEncode(value)}"
    }

// URLEncoder uses form encoding; spaces are sent as %20 instead of '+'.
internal fun urlEncode(value: String): String =
    URLEncoder.encode(value, StandardCharsets.UTF_8.name()).replace("+", "%20")

/**
 * The server's code (or messageKey) picks the typed details: a 409 viewer change, a map capacity
 * limit, or a paid-access 403. Details that don't parse leave details null; the code still stands.
 */
internal fun ApiError.toDiscoveryFailure(): DiscoveryResult.Failure = when (this) {
    // Only the kind is passed for the non-HTTP cases.
    ApiError.NoConnection -> DiscoveryResult.Failure(DiscoveryFailureKind.Network)
    ApiError.Timeout -> DiscoveryResult.Failure(DiscoveryFailureKind.Timeout)
    is ApiError.InvalidPayload -> DiscoveryResult.Failure(DiscoveryFailureKind.InvalidPayload)
    is ApiError.Configuration -> DiscoveryResult.Failure(DiscoveryFailureKind.Unavailable)
    ApiError.Unknown -> DiscoveryResult.Failure(DiscoveryFailureKind.Unknown)
    is ApiError.Http -> {
        // code wins over messageKey; if both are null, the kind rests on the status alone and
        // details stay null.
        val errorCode = code ?: messageKey
        // Retry-After is found ignoring case and kept only as whole seconds; an HTTP-date value or
        // a missing header gives null.
        DiscoveryResult.Failure(
            kind = when {
                // Order matters: 401 wins over any code, and the paid and suspended codes win over
                // any other status, so a 403 carrying PaidAccessRequired becomes
                // PaidAccessRequired, not Forbidden.
                statusCode == 401 -> DiscoveryFailureKind.SessionExpired
                errorCode == DiscoveryErrorCode.PaidAccessRequired -> DiscoveryFailureKind.PaidAccessRequired
                errorCode == DiscoveryErrorCode.AccountSuspended -> DiscoveryFailureKind.Suspended
                statusCode == 403 -> DiscoveryFailureKind.Forbidden
                statusCode == 404 -> DiscoveryFailureKind.NotFound
                statusCode == 409 -> DiscoveryFailureKind.Conflict
                statusCode == 400 || statusCode == 422 -> DiscoveryFailureKind.InvalidRequest
                // A 429 and every 5xx map to Unavailable; an unmatched status such as 418 falls to
                // Unknown.
                statusCode == 429 || statusCode >= 500 -> DiscoveryFailureKind.Unavailable
                else -> DiscoveryFailureKind.Unknown
            },
            message = message,
            code = errorCode,
            statusCode = statusCode,
            retryAfterSeconds = headers.entries
                .firstOrNull { (key, _) -> key.equals("Retry-After", ignoreCase = true) }
                ?.value
                ?.toIntOrNull(),
            details = runCatching { failureDetails(errorCode, body) }.getOrNull(),
        )
    }
}

/**
 * Returns null when body is null or has no data object. A non-JSON body, a missing or mistyped
 * field, or an unknown wire value throws, and the caller's runCatching turns that into null
 * details.
 */
private fun failureDetails(code: String?, body: String?): DiscoveryFailureDetails? {
    val data = body?.let(::JSONObject)?.optJSONObject("data") ?: return null
    return when (code) {
        DiscoveryErrorCode.ViewerContextChanged -> DiscoveryFailureDetails.ViewerContextChanged(
            previousTier = data.tier("previousTier"),
            currentTier = data.tier("currentTier"),
            clientAction = data.clientAction(),
        )
        DiscoveryErrorCode.MapCapacityExceeded -> DiscoveryFailureDetails.MapCapacityExceeded(
            clientAction = data.clientAction(),
            retryable = data.getBoolean("retryable"),
            preserveCurrentMarkers = data.getBoolean("preserveCurrentMarkers"),
            recommendedZoomDelta = data.getInt("recommendedZoomDelta"),
            executionBudgetMilliseconds = data.getInt("executionBudgetMilliseconds"),
        )
        // requiredTiers keeps the array's order; one unknown tier drops the whole details.
        DiscoveryErrorCode.PaidAccessRequired -> DiscoveryFailureDetails.PaidAccessRequired(
            feature = data.getString("feature"),
            currentTier = data.tier("currentTier"),
            requiredTiers = data.getJSONArray("requiredTiers").let { tiers ->
                List(tiers.length()) { index -> tierOf(tiers.getString(index)) }
            },
            clientAction = data.clientAction(),
            purchaseEntryPoint = data.getString("purchaseEntryPoint"),
        )
        else -> null
    }
}

private fun JSONObject.tier(name: String): DiscoveryTier = tierOf(getString(name))

/**
 * Exact, case-sensitive match on wireValue; first throws NoSuchElementException when nothing
 * matches.
 */
private fun tierOf(value: String): DiscoveryTier = DiscoveryTier.entries.first { it.wireValue == value }

/**
 * Reads clientAction the same way: an exact wireValue match that throws when the value is unknown.
 */
private fun JSONObject.clientAction(): DiscoveryClientAction =
    getString("clientAction").let { value -> DiscoveryClientAction.entries.first { it.wireValue == value } }
