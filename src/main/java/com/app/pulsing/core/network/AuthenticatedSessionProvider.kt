/*
 * Gives callers the current session, optionally forcing a refresh, or refreshes starting from an
 * expected session.
 */
package com.app.pulsing.core.network

interface AuthenticatedSessionProvider {
    suspend fun currentSession(forceRefresh: Boolean = false): ApiResult<AuthSession>

    suspend fun refreshSession(expected: AuthSession): ApiResult<AuthSession?>
}
