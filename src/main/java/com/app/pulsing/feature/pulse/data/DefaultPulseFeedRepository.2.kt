package com.app.pulsing.feature.pulse.data

import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.core.pulsefeed.PulseFeedFailureKind
import com.app.pulsing.core.pulsefeed.PulseFeedResult
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

internal fun queryPath(
    endpoint: String,
    query: List<Pair<String, String>>,
): ApiPath {
    // The endpoint is not encoded. An empty query still gets the prefix, so the path ends in a
    // bare "?".
    val queryString =
        query.joinToString("&", prefix = "$endpoint?") { (key, value) ->
            "${urlEncode(key)}=${urlEncode(value)}"
        }
    return ApiPath.from(queryString)
}

internal fun pathSegment(value: String): String = urlEncode(value)

/**
 * URLEncoder does HTML form encoding, so a space becomes "+". Swapping it for %20 is safe because
 * a literal "+" is already %2B. Example: "a b+c" becomes "a%20b%2Bc".
 */
private fun urlEncode(value: String): String = URLEncoder.encode(value, StandardCharsets.UTF_8.name()).replace("+", "%20")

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
                    // The caller chooses what 422 means. Any other status maps to Unknown.
                    422 -> unprocessableKind
                    else -> PulseFeedFailureKind.Unknown
                },
                safeMessage = message,
                statusCode = statusCode,
            )
        }

        is ApiError.InvalidPayload -> {
            PulseFeedResult.Failure(PulseFeedFailureKind.InvalidPayload, safeMessage = safeMessage)
        }

        is ApiError.Configuration -> {
            PulseFeedResult.Failure(PulseFeedFailureKind.Unknown, safeMessage = safeMessage)
        }

        ApiError.Unknown -> {
            PulseFeedResult.Failure(PulseFeedFailureKind.Unknown)
        }
    }
