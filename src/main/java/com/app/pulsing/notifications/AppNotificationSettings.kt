package com.app.pulsing.notifications

import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * Opens the system's notification settings for this app; a device without that screen does
 * nothing.
 */
internal fun openAppNotificationSettings(context: Context) {
    runCatching {
        context.startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}
