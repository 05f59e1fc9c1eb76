/*
 * Text for a notification permission prompt, including its allow and not-now labels.
 */
package com.app.pulsing.notifications

data class NotificationPermissionCopy(
    val title: String,
    val subtitle: String,
    val message: String,
    val allow: String,
    val notNow: String,
)
