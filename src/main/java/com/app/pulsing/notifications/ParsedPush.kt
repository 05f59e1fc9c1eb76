/*
 * Holds a push's parsed fields; only the recipient binding is non-null.
 */
package com.app.pulsing.notifications

internal data class ParsedPush(
    val notificationId: String?,
    val type: PushType?,
    val navigation: PushNavigationIntent?,
    val recipientBinding: String,
)
