/*
 * Separates active from unregistered registrations, each paired with a fixed lowercase string.
 */
package com.app.pulsing.feature.notifications.domain.model

enum class PushRegistrationStatus(val wireValue: String) {
    Active("active"),
    Unregistered("unregistered"),
}
