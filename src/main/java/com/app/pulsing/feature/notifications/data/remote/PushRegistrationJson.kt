/*
 * Turns JSON response envelopes into push registration and unregistration models, rejecting any
 * missing or malformed field instead of defaulting it. Both parsers unwrap the "data" object, then
 * read each field through private JSONObject helpers that trim strings and check ranges and
 * formats. The first failure throws, so callers get either a fully checked model or an exception.
 */
package com.app.pulsing.feature.notifications.data.remote

import com.app.pulsing.feature.notifications.domain.model.PushPermissionStatus
import com.app.pulsing.feature.notifications.domain.model.PushPlatform
import com.app.pulsing.feature.notifications.domain.model.PushRegistration
import com.app.pulsing.feature.notifications.domain.model.PushRegistrationStatus
import com.app.pulsing.feature.notifications.domain.model.PushTargetType
import com.app.pulsing.feature.notifications.domain.model.PushUnregistration
import java.time.Instant
import org.json.JSONObject

/**
 * Matches exactly 43 characters drawn from letters, digits, underscore and hyphen.
 */
private val RECIPIENT_BINDING_PATTERN = Regex("[A-Za-z0-9_-]{43}")

internal fun parsePushRegistration(envelope: JSONObject): PushRegistration {
    val item = envelope.requiredObject("data")
    // Arguments are positional, so their order must follow the PushRegistration constructor.
    return PushRegistration(item.requiredString("id"), item.requiredEnum("platform", PushPlatform.entries) { it.wireValue }, item.requiredEnum("targetType", PushTargetType.entries) { it.wireValue }, item.requiredLocale("locale"), item.requiredEnum("permissionStatus", PushPermissionStatus.entries) { it.wireValue }, item.requiredEnum("status", PushRegistrationStatus.entries) { it.wireValue }, item.requiredPositiveInt("version"), item.requiredPushContractVersion(), item.requiredRecipientBinding(), item.requiredInstant("lastConfirmedAt"), item.requiredInstant("createdAt"), item.requiredInstant("updatedAt"))
}

internal fun parsePushUnregistration(envelope: JSONObject): PushUnregistration {
    val item = envelope.requiredObject("data")
    return PushUnregistration(item.requiredBoolean("removed"), item.requiredInstant("unregisteredAt"))
}

private fun JSONObject.requiredObject(name: String): JSONObject = optJSONObject(name) ?: throw IllegalStateException("Missing object: $name")
/**
 * Whitespace-only values count as missing once trimmed.
 */
private fun JSONObject.requiredString(name: String): String = getString(name).trim().also { check(it.isNotEmpty()) { "Missing string: $name" } }
/**
 * The comparison is case-sensitive, so "EN" is rejected.
 */
private fun JSONObject.requiredLocale(name: String): String = requiredString(name).also { require(it == "fa" || it == "en") }
private fun JSONObject.requiredPositiveInt(name: String): Int {
    val value = opt(name) as? Number ?: throw IllegalStateException("Missing integer: $name")
    // This accepts 2.0 but rejects 2.5, because 2.5 truncates to 2.
    val isIntegral = value.toDouble() == value.toLong().toDouble()
    // Zero, negatives and values above Int.MAX_VALUE, such as 3000000000, are rejected.
    require(isIntegral && value.toLong() in 1..Int.MAX_VALUE.toLong())
    return value.toInt()
}

/**
 * A string such as "true" is not a Boolean and is rejected.
 */
private fun JSONObject.requiredBoolean(name: String): Boolean =
    opt(name) as? Boolean ?: throw IllegalStateException("Missing boolean: $name")

/**
 * Text that is not an ISO-8601 instant makes Instant.parse throw.
 */
private fun JSONObject.requiredInstant(name: String): Instant = Instant.parse(requiredString(name))
private fun JSONObject.requiredRecipientBinding(): String = requiredString("recipientBinding").also { require(RECIPIENT_BINDING_PATTERN.matches(it)) }
/**
 * Only contract version 2 passes; any other positive value fails the require.
 */
private fun JSONObject.requiredPushContractVersion(): Int = requiredPositiveInt("pushContractVersion").also { require(it == 2) }
private fun <T> JSONObject.requiredEnum(name: String, values: List<T>, wireValue: (T) -> String): T {
    val raw = requiredString(name)
    // Matching is exact against the trimmed value, and no match throws an error naming the field.
    return values.firstOrNull { wireValue(it) == raw } ?: throw IllegalStateException("Unknown $name")
}
