/*
 * Final state of a connection request, carried by ActivityActionResult.Success.
 */
package com.app.pulsing.feature.notifications.domain.repository

enum class ActivityRequestResolution {
    Accepted,
    Rejected,
}
