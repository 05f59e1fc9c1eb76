/*
 * Configures Socket.IO client options for the realtime endpoint and decodes connect-error payloads
 * into RealtimeConnectError values. The options use only the websocket transport on the /realtime
 * path, with no upgrade, no automatic reconnection and a 20-second timeout, and send the token and
 * contract version as namespace auth. Decoding accepts only a complete envelope at the expected
 * contract version; anything else becomes a retryable service_unavailable error flagged as an
 * invalid envelope.
 */
@file:JvmName("RealtimeSocketConnectionKt")

package com.app.pulsing.realtime

import io.socket.client.IO
import org.json.JSONObject

internal const val REALTIME_CONTRACT_VERSION = 1

internal const val CHAT_REALTIME_CONTRACT_VERSION = 1

private const val SOCKET_CONNECT_TIMEOUT_MS = 20_000L

private val KNOWN_CONNECT_CODES =
    setOf(
        "unauthorized",
        "token_expired",
        "session_revoked",
        "account_suspended",
        "account_deleted",
        "unsupported_contract",
        "connection_rate_limited",
        "service_unavailable",
    )

internal fun socketOptions(accessToken: String): IO.Options =
    IO.Options.builder()
        .setPath("/realtime")
        .setTransports(arrayOf("websocket"))
        .setUpgrade(false)
        .setReconnection(false)
        .setTimeout(SOCKET_CONNECT_TIMEOUT_MS)
        .setAuth(namespaceAuth(accessToken))
        .build()

/**
 * The cast only changes the static type; at runtime the map still holds the contract version as an
 * Int.
 */
@Suppress("UNCHECKED_CAST")
private fun namespaceAuth(accessToken: String): Map<String, String> =
    mapOf(
        "token" to accessToken,
        "contractVersion" to REALTIME_CONTRACT_VERSION,
    ) as Map<String, String>

internal fun decodeConnectError(raw: Any?): RealtimeConnectError {
    val error = raw as? JSONObject
    // Fields come from a nested data object when present, otherwise from the error object itself.
    val payload = error?.optJSONObject("data") ?: error
    val contractVersion = payload?.exactInt("contractVersion")
    // A mismatched version returns a final, non-retryable error regardless of other fields; a
    // missing one is rejected later.
    if (contractVersion != null && contractVersion != REALTIME_CONTRACT_VERSION) {
        return RealtimeConnectError(code = "unsupported_contract", retryable = false)
    }
    // Codes outside the known set become null, which makes the envelope untrusted.
    val code = payload?.exactString("code")?.takeIf { it in KNOWN_CONNECT_CODES }
    val retryable = payload?.exactBoolean("retryable")
    // Absent key means 0; a present but malformed or negative value yields null.
    val retryAfterMs =
        payload
            ?.takeIf { it.has("retryAfterMs") }
            ?.exactLong("retryAfterMs")
            ?.takeIf { it >= 0L }
            ?: 0L.takeIf { payload?.has("retryAfterMs") != true }
    if (
        contractVersion == REALTIME_CONTRACT_VERSION &&
            code != null &&
            retryable != null &&
            retryAfterMs != null
    ) {
        return RealtimeConnectError(
            code = code,
            retryable = retryable,
            retryAfterMs = retryAfterMs,
        )
    }
    return untrustedConnectError()
}

private fun untrustedConnectError(): RealtimeConnectError =
    RealtimeConnectError(code = "service_unavailable", retryable = true, isContractEnvelopeValid = false)

/**
 * Yields null for an empty array or a first argument that is not a JSONObject.
 */
internal fun Array<Any?>.jsonObject(): JSONObject? = firstOrNull() as? JSONObject
