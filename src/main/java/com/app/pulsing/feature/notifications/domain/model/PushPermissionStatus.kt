/*
 * Lists notification permission states, each paired with a fixed lowercase string.
 */
package com.app.pulsing.feature.notifications.domain.model

enum class PushPermissionStatus(val wireValue: String) {
    Authorized("authorized"),
    Provisional("provisional"),
    Denied("denied"),
    Unknown("unknown"),
}
