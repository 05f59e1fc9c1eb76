/*
 * Reports whether the system currently lets this app post notifications.
 */
package com.app.pulsing.notifications

import android.content.Context
import androidx.core.app.NotificationManagerCompat

fun Context.isNotificationAccessEnabled(): Boolean =
    NotificationManagerCompat.from(this).areNotificationsEnabled()
