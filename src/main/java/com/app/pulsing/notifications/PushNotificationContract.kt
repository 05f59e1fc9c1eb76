/*
 * Turns incoming push data maps, or the string extras of an Intent, into display content and
 * navigation targets, and writes navigation targets back into Intent extras. Every read goes
 * through parsePushPayload, which rejects a payload unless both version keys equal "2" and a
 * recipient binding passes isValidRecipientBinding. Text values are trimmed, and blank ones become
 * null through clean. Navigation is built only when a notification id, a known type and a known
 * destination are all present, so content can exist without a way to open it. writeTo emits the
 * same keys that Intent.toPushNavigationIntent reads, so the two must change together.
 */
package com.app.pulsing.notifications

import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import java.util.Locale

internal fun RemoteMessage.toPushNotificationContent(fallbackTitle: String): PushNotificationContent? {
    // Messages carrying a notification payload are shown by the system, not by the app.
    if (notification != null) {
        return null
    }
    return data.toPushNotificationContent(messageId, fallbackTitle)
}

internal fun Map<String, String>.toPushNotificationContent(
    messageId: String?,
    fallbackTitle: String
): PushNotificationContent? {
    val push = parsePushPayload(this) ?: return null
    val title = clean(this["notificationTitle"])
    val body = clean(this["notificationBody"])
    // Content needs at least a title or a body. A missing title falls back to fallbackTitle, and a
    // missing body becomes empty text.
    if (title == null && body == null) return null

    // The badge total is not trimmed before toIntOrNull, so "-1", "abc" and " 5" all become null.
    // A presentationId survives only if it is exactly 43 URL-safe characters.
    return PushNotificationContent(
        messageId = clean(messageId),
        notificationId = push.notificationId,
        type = push.type?.wireValue ?: normalizedPushKey(this["type"]),
        title = title ?: fallbackTitle,
        body = body.orEmpty(),
        navigation = push.navigation,
        recipientBinding = push.recipientBinding,
        appIconBadgeTotal = this["appIconBadgeTotal"]
            ?.toIntOrNull()
            ?.takeIf { it >= 0 },
        presentationId = validPushPresentationId(this["presentationId"])
    )
}

internal fun Intent.toPushNavigationIntent(): PushNavigationIntent? {
    // Only these ten keys are copied, and only when stored as strings, because getStringExtra
    // returns null for extras of other types.
    val values = listOf(
        "v",
        "pushContractVersion",
        "recipientBinding",
        "notificationId",
        "type",
        "destination",
        "requestId",
        "sourcePulseId",
        "conversationId",
        "actorUserId"
    ).mapNotNull { key -> getStringExtra(key)?.let { key to it } }.toMap()
    // An Intent carrying none of these keys is treated as not coming from a push, and parsing is
    // skipped.
    if (values.isEmpty()) return null
    return parsePushPayload(values)?.navigation
}

internal fun Map<String, String>.toPushNavigationIntent(): PushNavigationIntent? =
    parsePushPayload(this)?.navigation

internal fun PushNavigationIntent.writeTo(intent: Intent, type: String?) {
    // Both version keys are written as "2", so the result passes parsePushPayload when read back.
    // A passed type overrides notificationType.
    intent.putExtra("v", SUPPORTED_PUSH_VERSION)
    intent.putExtra("pushContractVersion", SUPPORTED_PUSH_VERSION)
    intent.putExtra("recipientBinding", recipientBinding)
    notificationId?.let { intent.putExtra("notificationId", it) }
    (type ?: notificationType)?.let { intent.putExtra("type", it) }
    intent.putExtra("destination", destination.wireValue)
    requestId?.let { intent.putExtra("requestId", it) }
    sourcePulseId?.let { intent.putExtra("sourcePulseId", it) }
    conversationId?.let { intent.putExtra("conversationId", it) }
    actorUserId?.let { intent.putExtra("actorUserId", it) }
}

private const val SUPPORTED_PUSH_VERSION = "2"
private val PUSH_OBJECT_ID = Regex("^[0-9a-fA-F]{24}$")
private val PUSH_PRESENTATION_ID = Regex("^[A-Za-z0-9_-]{43}$")

private fun parsePushPayload(data: Map<String, String>): ParsedPush? {
    val version = clean(data["v"])
    val pushContractVersion = clean(data["pushContractVersion"])
    // A missing binding fails before the versions are even compared.
    val recipientBinding = clean(data["recipientBinding"]) ?: return null
    if (
        version != SUPPORTED_PUSH_VERSION ||
        pushContractVersion != SUPPORTED_PUSH_VERSION ||
        !recipientBinding.isValidRecipientBinding()
    ) {
        return null
    }
    val notificationId = clean(data["notificationId"])
    // Type and destination are trimmed and lowercased before matching their enum wire values, so "
    // ABC " is compared as "abc". An unknown value yields null instead of rejecting the payload.
    val type = normalizedPushKey(data["type"])?.let { wire ->
        PushType.entries.firstOrNull { it.wireValue == wire }
    }
    val destinationWire = normalizedPushKey(data["destination"])
    val destination = destinationWire?.let { wire ->
        PushDestination.entries.firstOrNull { it.wireValue == wire }
    }

    // conversationId and actorUserId must be 24 hex characters and are lowercased. Any other value
    // becomes null without discarding the navigation, while requestId and sourcePulseId are only
    // trimmed.
    val navigation = if (notificationId != null && type != null && destination != null) {
        PushNavigationIntent(
            notificationId = notificationId,
            destination = destination,
            recipientBinding = recipientBinding,
            notificationType = type.wireValue,
            requestId = clean(data["requestId"]),
            sourcePulseId = clean(data["sourcePulseId"]),
            conversationId = validPushObjectId(data["conversationId"]),
            actorUserId = validPushObjectId(data["actorUserId"])
        )
    } else {
        null
    }

    // notificationId and type are returned even when navigation is null, so content can still use
    // them.
    return ParsedPush(notificationId, type, navigation, recipientBinding)
}

internal fun normalizedPushKey(value: String?): String? =
    clean(value)?.lowercase(Locale.ROOT)

internal fun validPushObjectId(value: String?): String? =
    clean(value)
        ?.takeIf { PUSH_OBJECT_ID.matches(it) }
        ?.lowercase(Locale.ROOT)

internal fun validPushPresentationId(value: String?): String? =
    clean(value)?.takeIf { PUSH_PRESENTATION_ID.matches(it) }

/**
 * Both "" and "   " give null, and " a " gives "a".
 */
private fun clean(value: String?): String? = value?.trim()?.takeIf { it.isNotEmpty() }
