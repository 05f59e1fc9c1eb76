/*
 * Holds the foreground allow list and checks whether a push concerns the surface the user is on,
 * comparing trimmed, lowercased keys.
 */
package com.app.pulsing.notifications

/**
 * MatchDigest is not listed here, so while the app is visible the policy never shows it, even
 * though a surface match is defined for it below.
 */
val PulsingForegroundPushRules = ForegroundPushRules(
    visibleTypes = setOf(
        PushType.ChatMessage.wireValue,
        PushType.ConnectionRequest.wireValue,
        PushType.ConnectionAccepted.wireValue,
        PushType.MatchFirst.wireValue,
        PushType.MatchHighScore.wireValue,
        PushType.SystemAlert.wireValue
    )
)

fun isPushRelevantToSurface(
    notificationType: String?,
    surface: String?,
    conversationId: String? = null,
    actorUserId: String? = null
): Boolean {
    val type = normalizedPushKey(notificationType) ?: return false
    val current = normalizedPushKey(surface) ?: return false
    // Types without a branch, including unknown ones, are never treated as relevant.
    return when (type) {
        PushType.ChatMessage.wireValue -> {
            val notificationConversationId = normalizedPushKey(conversationId)
            // For example, conversation "ABC" matches surface "Chat/Conversations/abc", because
            // both sides are lowercased.
            notificationConversationId != null && current ==
                "chat/conversations/$notificationConversationId"
        }
        PushType.ConnectionRequest.wireValue -> isActivitySurface(current)
        // Matches the connections list or the actor's own profile. A null actor id can only match
        // the list.
        PushType.ConnectionAccepted.wireValue -> {
            current == "profile/connections" ||
                actorUserId?.let { normalizedPushKey(it) }?.let { current == "profile/$it" } == true
        }
        PushType.MatchFirst.wireValue,
        PushType.MatchDigest.wireValue,
        PushType.MatchHighScore.wireValue -> current == "notifications/matched-pulses"
        else -> false
    }
}

private fun isActivitySurface(surface: String): Boolean = surface == "notifications"

/**
 * Blank entries drop out, and entries differing only in case or surrounding spaces collapse into
 * one.
 */
internal fun Set<String>.normalized(): Set<String> =
    mapNotNullTo(linkedSetOf()) { normalizedPushKey(it) }
