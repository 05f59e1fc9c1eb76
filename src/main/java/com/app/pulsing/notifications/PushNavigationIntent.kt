/*
 * Says where a push leads: destination and recipientBinding are required, and the other
 * identifiers default to null.
 */
package com.app.pulsing.notifications

data class PushNavigationIntent(
    val notificationId: String?,
    val destination: PushDestination,
    val recipientBinding: String,
    val notificationType: String? = null,
    val requestId: String? = null,
    val sourcePulseId: String? = null,
    val conversationId: String? = null,
    val actorUserId: String? = null
)
