/*
 * Success-or-failure wrapper for badge calls. Failure uses Nothing, so one instance fits every
 * NotificationBadgeResult type through the out parameter.
 */
package com.app.pulsing.feature.notifications.domain.repository

sealed interface NotificationBadgeResult<out T> {
    data class Success<T>(val value: T) : NotificationBadgeResult<T>

    data class Failure(
        val kind: NotificationBadgeFailureKind,
        val message: String? = null,
        val statusCode: Int? = null,
    ) : NotificationBadgeResult<Nothing>
}
