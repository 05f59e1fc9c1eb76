/*
 * Carries one push received while the app is in the foreground, with nullable metadata.
 */
package com.app.pulsing.notifications

data class ForegroundPushEvent(
    val sequence: Long,
    val type: String?,
    val conversationId: String?,
    val actorUserId: String?,
)
