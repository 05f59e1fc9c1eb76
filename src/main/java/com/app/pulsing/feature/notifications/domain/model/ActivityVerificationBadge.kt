/*
 * A verification badge value: None, Blue or Gold.
 */
package com.app.pulsing.feature.notifications.domain.model

enum class ActivityVerificationBadge {
    None,
    Blue,
    Gold,
}
