/*
 * Pairs the key that identifies a system notification with its optional group key.
 */
package com.app.pulsing.notifications

internal data class PushSystemNotificationIdentity(
    val stableKey: String?,
    val groupKey: String?,
)
