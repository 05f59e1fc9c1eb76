/*
 * Declares suspend operations to read, write and clear one stored AuthSession, plus conditional
 * variants that take the expected session and, for refresh, an attempt id, reporting the outcome
 * as a Boolean or a claimed id.
 */
package com.app.pulsing.core.network

interface AuthSessionStore {
    suspend fun read(): AuthSession?
    suspend fun write(session: AuthSession)
    suspend fun clear()
    suspend fun replaceIfMatching(
        expected: AuthSession,
        replacement: AuthSession,
    ): Boolean

    suspend fun clearIfMatching(expected: AuthSession): Boolean
    /**
     * AuthenticatedApiClient treats a null return as lost ownership and reports a stale session.
     */
    suspend fun claimRefreshAttempt(
        expected: AuthSession,
        candidateAttemptId: String,
    ): String?

    suspend fun hasPendingRefreshAttempt(expected: AuthSession): Boolean

    suspend fun replaceAfterRefresh(
        expected: AuthSession,
        refreshAttemptId: String,
        replacement: AuthSession,
    ): Boolean

    suspend fun clearAfterTerminalRefresh(
        expected: AuthSession,
        refreshAttemptId: String,
    ): Boolean
}
