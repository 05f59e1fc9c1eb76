/*
 * Terminal auth outcomes: an expired session, or a suspended account with an optional message.
 */
package com.app.pulsing.core.network

sealed interface AuthFailureEvent {
    data object SessionExpired : AuthFailureEvent
    data class AccountSuspended(val message: String?) : AuthFailureEvent
}
