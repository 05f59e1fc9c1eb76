/*
 * Outcome of a request action such as accept: Success holds the resolution, and Failure holds a
 * nullable status code and message.
 */
package com.app.pulsing.feature.notifications.domain.repository

sealed interface ActivityActionResult {
    data class Success(val resolution: ActivityRequestResolution) : ActivityActionResult
    data class Failure(
        val statusCode: Int?,
        val message: String?,
    ) : ActivityActionResult
}
