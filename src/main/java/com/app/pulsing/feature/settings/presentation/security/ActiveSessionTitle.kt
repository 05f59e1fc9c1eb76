/*
 * Builds one session row's title. The current session gets the current-device label and a middle
 * dot in front, and a platform of exactly "web" shows the web label.
 */
package com.app.pulsing.feature.settings.presentation.security

import com.app.pulsing.feature.settings.domain.model.ActiveSession

private const val WEB_SESSION_PLATFORM = "web"

internal fun activeSessionTitle(
    session: ActiveSession,
    currentDeviceLabel: String,
    webLabel: String,
): String {
    val isWeb = session.platform == WEB_SESSION_PLATFORM
    val device = if (isWeb) webLabel else session.device.model ?: session.platform
    if (session.isCurrent) return "$currentDeviceLabel · $device"
    if (isWeb) return device
    // If there is no model, device equals the platform, so distinct leaves a single part:
    // "Android" instead of "Android · Android".
    return listOf(device, session.platform).distinct().joinToString(" · ")
}
