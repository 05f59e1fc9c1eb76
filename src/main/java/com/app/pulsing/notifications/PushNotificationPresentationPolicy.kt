/*
 * Decides whether to post a push, given which screen the app may be showing.
 */
package com.app.pulsing.notifications

class PushNotificationPresentationPolicy(
    private val rules: ForegroundPushRules
) {
    fun shouldDisplay(
        appVisible: Boolean,
        surface: String?,
        notificationType: String?,
        conversationId: String? = null,
        actorUserId: String? = null
    ): Boolean {
        // A hidden app shows every push. A visible app shows only allow-listed types, and only
        // when the current surface does not already cover them.
        if (!appVisible) return true
        val type = normalizedPushKey(notificationType) ?: return false
        if (type !in rules.visibleTypes.normalized()) return false
        return !isPushRelevantToSurface(type, surface, conversationId, actorUserId)
    }
}
