package com.app.pulsing.realtime

import java.net.URI
import java.time.Instant
import org.json.JSONObject

private const val EVENT_DEDUP_CAPACITY = 128
private const val CHAT_HINT_BUFFER_CAPACITY = 64
private const val SYNC_DEBOUNCE_MS = 250L
private const val MIN_SOCKET_INVALIDATION_DELAY_MS = 250L
private const val RECEIPT_RETRY_DELAY_MS = 5_000L
private const val MAX_RECEIPT_RETRY_DELAY_MS = 60_000L
private const val RECONNECT_MIN_MS = 1_000L
private const val RECONNECT_MAX_MS = 30_000L
private const val HEARTBEAT_ACK_TIMEOUT_MS = 5_000L
private val HEARTBEAT_INTERVAL_RANGE = 1_000L..300_000L
private const val FALLBACK_POLL_MS = 60_000L
private val FALLBACK_JITTER_RANGE = 0L..5_000L
private const val FALLBACK_GRACE_MS = 30_000L
/**
 * Five minutes.
 */
private const val RECONCILIATION_INTERVAL_MS = 5L * 60L * 1_000L

private const val FOCUS_ACK_TIMEOUT_MS = 5_000L
private const val FOCUS_ACK_RETRY_LIMIT = 2
private const val FOCUS_RETRY_DELAY_MS = 1_000L
private const val FOCUS_RENEWAL_MARGIN_MS = 10_000L
private const val MIN_FOCUS_RENEWAL_DELAY_MS = 5_000L
private val OBJECT_ID = Regex("^[0-9a-fA-F]{24}$")

private fun JSONObject.nullableString(name: String): String? {
    val value = opt(name)
    // Missing keys, JSON null, non-string values and blank strings all come back as null.
    return if (value == null || value == JSONObject.NULL || value !is String) null else value.ifBlank { null }
}

/**
 * Returns null when the lease time is unparseable or already past. Otherwise renews 10s early with
 * a 5s floor: 60s left gives 50s, 12s left gives 5s.
 */
private fun focusRenewalDelayMs(leaseExpiresAt: String): Long? {
    val expiry = runCatching { Instant.parse(leaseExpiresAt).toEpochMilli() }.getOrNull() ?: return null
    val remaining = expiry - System.currentTimeMillis()
    if (remaining <= 0L) return null
    return (remaining - FOCUS_RENEWAL_MARGIN_MS).coerceAtLeast(MIN_FOCUS_RENEWAL_DELAY_MS)
}

private fun validApiOrigin(value: String): URI? {
    val uri = runCatching { URI(value) }.getOrNull() ?: return null
    // Only http and https origins pass. A string that URI cannot parse also yields null.
    return uri.takeIf { it.scheme == "https" || it.scheme == "http" }
}
