/*
 * Whether badge data is fresh, stale, or not yet known.
 */
package com.app.pulsing.feature.notifications.domain.model

enum class NotificationBadgeFreshness {
    Unknown,
    Fresh,
    Stale,
}
