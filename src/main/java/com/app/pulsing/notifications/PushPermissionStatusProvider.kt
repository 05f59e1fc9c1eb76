/*
 * Supplies the current push permission status on demand through one call.
 */
package com.app.pulsing.notifications

import com.app.pulsing.feature.notifications.domain.model.PushPermissionStatus

fun interface PushPermissionStatusProvider {
    fun current(): PushPermissionStatus
}
