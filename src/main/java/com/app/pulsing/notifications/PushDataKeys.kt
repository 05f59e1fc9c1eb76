/*
 * Names the string keys of a push data payload, one per field, many matching fields of
 * PushNavigationIntent and PushNotificationContent; internal, so only this module can use them.
 */
package com.app.pulsing.notifications

internal object PushDataKeys {
    const val EnvelopeVersion = "v"
    const val ContractVersion = "pushContractVersion"
    const val NotificationId = "notificationId"
    const val NotificationTitle = "notificationTitle"
    const val NotificationBody = "notificationBody"
    const val Type = "type"
    const val Destination = "destination"
    const val RecipientBinding = "recipientBinding"
    const val ActorUserId = "actorUserId"
    const val RequestId = "requestId"
    const val SourcePulseId = "sourcePulseId"
    const val ConversationId = "conversationId"
    const val AppIconBadgeTotal = "appIconBadgeTotal"
    const val PresentationId = "presentationId"
}
