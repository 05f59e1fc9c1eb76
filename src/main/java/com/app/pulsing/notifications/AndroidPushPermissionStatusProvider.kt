/*
 * Maps the device's notification state to a push permission status, checked in order: notification
 * access enabled gives Authorized, and every other case falls through to the checks below.
 */
package com.app.pulsing.notifications

import android.content.Context
import android.os.Build
import com.app.pulsing.feature.notifications.domain.model.PushPermissionStatus

class AndroidPushPermissionStatusProvider(
    private val context: Context,
    private val requestGate: NotificationPermissionRequestGate,
) : PushPermissionStatusProvider {
    override fun current(): PushPermissionStatus =
        when {
            context.isNotificationAccessEnabled() -> PushPermissionStatus.Authorized
            // Before Android 13 (TIRAMISU) there is no runtime notification permission to ask for,
            // so disabled access counts as Denied.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> PushPermissionStatus.Denied
            // On Android 13 and later, disabled access counts as Denied only after the system
            // prompt has been requested; before that the status stays Unknown.
            requestGate.wasSystemRequested() -> PushPermissionStatus.Denied
            else -> PushPermissionStatus.Unknown
        }
}
