/*
 * Suspends until the session is cleared, then calls onLoggedOut; an exception from clearing skips
 * onLoggedOut.
 */
package com.app.pulsing.navigation

private suspend fun clearAndExit(
    clearAuthenticatedSession: suspend () -> Unit,
    onLoggedOut: () -> Unit
) {
    clearAuthenticatedSession()
    onLoggedOut()
}
