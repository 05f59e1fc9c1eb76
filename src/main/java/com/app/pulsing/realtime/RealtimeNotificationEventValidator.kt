/*
 * Checks realtime presence-error and notification-invalidation payloads against contract version 1
 * and turns each into a typed value or null. Both functions run their checks inside runCatching,
 * so a failed require, a missing field or a parse exception gives null instead of throwing.
 * Invalidations are checked for their scope and managed pulse id lists before the delivery class
 * and sync window are resolved.
 */
package com.app.pulsing.realtime

import java.time.Instant
import java.util.UUID
import org.json.JSONObject

private val KNOWN_NOTIFICATION_SCOPES = setOf("navbar", "matched_pulses", "managed_pulses")
private val KNOWN_PRESENCE_ERROR_CODES = setOf("session_connection_limit", "service_unavailable")
/**
 * These inclusive bounds apply only to an explicit syncWindowMs: 250 ms up to five minutes.
 */
private const val MIN_NOTIFICATION_SYNC_WINDOW_MS = 250L
private const val MAX_NOTIFICATION_SYNC_WINDOW_MS = 300_000L
const val LEGACY_BROADCAST_SYNC_WINDOW_MS = 60_000L
const val MAX_VISIBLE_MANAGED_PULSES = 50
/**
 * Matches exactly 24 hex digits, in either case.
 */
val MANAGED_PULSE_OBJECT_ID = Regex("^[0-9a-fA-F]{24}$")

/**
 * A code outside the known set, a version other than 1, or a string "true" for retryable gives
 * null.
 */
fun validPresenceError(payload: JSONObject?): RealtimePresenceError? = runCatching {
    requireNotNull(payload)
    require(payload.exactInt("contractVersion") == 1)
    val code = requireNotNull(payload.exactString("code"))
    require(code in KNOWN_PRESENCE_ERROR_CODES)
    RealtimePresenceError(code, requireNotNull(payload.exactBoolean("retryable")))
}.getOrNull()

fun validNotificationInvalidation(payload: JSONObject?): RealtimeNotificationInvalidation? = runCatching {
    requireNotNull(payload)
    require(payload.exactInt("contractVersion") == 1)
    // eventId and occurredAt are parsed only to reject malformed values, and the original eventId
    // string is what is returned.
    UUID.fromString(requireNotNull(payload.exactString("eventId")))
    Instant.parse(requireNotNull(payload.exactString("occurredAt")))
    // getJSONArray throws when scopes is missing or not an array, and the entries must be
    // non-blank, unique and known.
    val scopeArray = payload.getJSONArray("scopes")
    require(scopeArray.length() > 0)
    val scopes = (0 until scopeArray.length()).map {
        requireNotNull(scopeArray.opt(it) as? String).also { scope -> require(scope.isNotBlank()) }
    }
    require(scopes.distinct().size == scopes.size)
    require(scopes.all { it in KNOWN_NOTIFICATION_SCOPES })
    // managedPulseIds is optional, and when present it holds at most 50 unique hex ids, which then
    // need the managed_pulses scope.
    val managedPulseIds = if (payload.has("managedPulseIds")) {
        val managedArray = payload.getJSONArray("managedPulseIds")
        require(managedArray.length() <= MAX_VISIBLE_MANAGED_PULSES)
        (0 until managedArray.length()).map { requireNotNull(managedArray.opt(it) as? String) }
    } else emptyList()
    require(managedPulseIds.distinct().size == managedPulseIds.size)
    require(managedPulseIds.all { it.matches(MANAGED_PULSE_OBJECT_ID) })
    require(managedPulseIds.isEmpty() || "managed_pulses" in scopes)
    val deliveryClassName = payload.exactString("deliveryClass")
    // A missing deliveryClass defaults to Broadcast, and an unknown name fails the whole payload.
    val deliveryClass = when (deliveryClassName) {
        null -> RealtimeNotificationDeliveryClass.Broadcast
        "interactive" -> RealtimeNotificationDeliveryClass.Interactive
        "bulk" -> RealtimeNotificationDeliveryClass.Bulk
        "broadcast" -> RealtimeNotificationDeliveryClass.Broadcast
        else -> error("Unknown notification delivery class")
    }
    // Payloads without a delivery class or sync window use the legacy broadcast window.
    val syncWindowMs = if (deliveryClassName == null && !payload.has("syncWindowMs")) {
        LEGACY_BROADCAST_SYNC_WINDOW_MS
    } else {
        // This branch runs when either field is present. For example, bulk without syncWindowMs
        // gives null, a window of 100 ms gives null, and no fields at all gives Broadcast with
        // 60000 ms.
        requireNotNull(payload.exactLong("syncWindowMs")).also {
            require(it in MIN_NOTIFICATION_SYNC_WINDOW_MS..MAX_NOTIFICATION_SYNC_WINDOW_MS)
        }
    }
    RealtimeNotificationInvalidation(
        eventId = requireNotNull(payload.exactString("eventId")),
        deliveryClass = deliveryClass,
        syncWindowMs = syncWindowMs,
    )
}.getOrNull()
