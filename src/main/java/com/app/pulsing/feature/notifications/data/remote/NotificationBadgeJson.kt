/*
 * Validates a notification badge response against a strict contract and builds a
 * NotificationBadgeSnapshot from it. Every check uses require or error, so any violation throws
 * and no partial snapshot is returned. The strict* helpers reject values of the wrong JSON type
 * and do not coerce them.
 */
package com.app.pulsing.feature.notifications.data.remote

import com.app.pulsing.feature.notifications.domain.model.ManagedPulseNotificationBadge
import com.app.pulsing.feature.notifications.domain.model.NotificationBadgeSnapshot
import com.app.pulsing.feature.notifications.domain.model.NotificationNavbarBadges
import java.math.BigDecimal
import java.time.Instant
import kotlin.text.Regex
import org.json.JSONObject

internal fun parseNotificationBadgeSnapshot(
    envelope: JSONObject,
    requestedManagedPulseIds: List<String>,
): NotificationBadgeSnapshot {
    val data = envelope.getJSONObject("data")
    // Only contract version 1 is accepted.
    require(data.strictInt("contractVersion") == NOTIFICATION_CONTRACT_VERSION)
    val generatedAt = data.strictString("generatedAt")
    // Rejects timestamps that are not ISO-8601 instants.
    Instant.parse(generatedAt)

    val navbarJson = data.getJSONObject("navbar")
    val navbar = NotificationNavbarBadges(
        connectionRequests = navbarJson.nonNegativeInt("connectionRequests"),
        systemAnnouncements = navbarJson.nonNegativeInt("systemAnnouncements"),
        total = navbarJson.nonNegativeInt("total"),
    )
    // For example, 3 requests and 2 announcements require a total of 5.
    require(navbar.total == navbar.connectionRequests + navbar.systemAnnouncements)

    val managedPulsesJson = data.getJSONArray("managedPulses")
    require(managedPulsesJson.length() <= MAX_MANAGED_PULSES)
    val managedPulses = List(managedPulsesJson.length()) { index ->
        val item = managedPulsesJson.getJSONObject(index)
        // pulseId must be exactly 24 hex characters, and an unavailable pulse must report
        // unreadCount 0.
        ManagedPulseNotificationBadge(
            pulseId = item.strictString("pulseId").also {
                require(OBJECT_ID.matches(it))
            },
            available = item.strictBoolean("available"),
            unreadCount = item.nonNegativeInt("unreadCount"),
        ).also { badge ->
            require(badge.available || badge.unreadCount == 0)
        }
    }
    // The ids must match the requested list element by element and in order, so missing, extra or
    // reordered pulses fail. Duplicates are rejected even if the request contained them.
    require(managedPulses.map { it.pulseId } == requestedManagedPulseIds)
    require(managedPulses.map { it.pulseId }.toSet().size == managedPulses.size)

    val matchedPulses = data.getJSONObject("matchedPulses")
    return NotificationBadgeSnapshot(
        contractVersion = NOTIFICATION_CONTRACT_VERSION,
        generatedAt = generatedAt,
        navbar = navbar,
        matchedPulsesUnreadCount = matchedPulses.nonNegativeInt("unreadCount"),
        managedPulses = managedPulses,
    )
}

private fun JSONObject.nonNegativeInt(key: String): Int =
    strictInt(key).also { require(it >= 0) }

private fun JSONObject.strictInt(key: String): Int {
    // Only JSON numbers pass, not numeric strings. 3000000000 fails the range check, and
    // intValueExact throws for 2.5 but returns 2 for 2.0.
    val number = get(key) as? Number ?: error("$key must be an integer")
    val value = number.toString().toBigDecimalOrNull() ?: error("$key must be an integer")
    require(value >= INT_MIN && value <= INT_MAX)
    return value.intValueExact()
}

/**
 * A missing key throws from get; a non-string or blank value throws IllegalStateException.
 */
private fun JSONObject.strictString(key: String): String =
    (get(key) as? String)?.takeIf { it.isNotBlank() } ?: error("$key must be a string")

private fun JSONObject.strictBoolean(key: String): Boolean =
    get(key) as? Boolean ?: error("$key must be a boolean")

private val INT_MIN = BigDecimal.valueOf(Int.MIN_VALUE.toLong())
private val INT_MAX = BigDecimal.valueOf(Int.MAX_VALUE.toLong())
internal val OBJECT_ID = Regex("^[0-9a-fA-F]{24}$")
internal const val NOTIFICATION_CONTRACT_VERSION = 1
internal const val MAX_MANAGED_PULSES = 50
