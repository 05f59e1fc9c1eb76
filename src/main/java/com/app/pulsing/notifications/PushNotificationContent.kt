/*
 * Holds a push's title, body and recipient binding, plus optional navigation, badge total and
 * presentation ID.
 */
package com.app.pulsing.notifications

data class PushNotificationContent(
    val messageId: String?,
    val notificationId: String?,
    val type: String?,
    val title: String,
    val body: String,
    val navigation: PushNavigationIntent?,
    val recipientBinding: String,
    val appIconBadgeTotal: Int? = null,
    val presentationId: String? = null
)
