/*
 * Records a refresh attempt tied to one session and its refresh-token hash.
 */
package com.app.pulsing.app

import com.app.pulsing.core.network.AuthSession

internal data class PersistedAuthRefreshAttempt(
    val ownerSessionId: String,
    val refreshTokenHash: String,
    val attemptId: String
) {
    /**
     * Matches only when the session id and the hash of the current refresh token both agree.
     */
    fun belongsTo(session: AuthSession): Boolean =
        ownerSessionId == session.sessionId &&
            refreshTokenHash == session.refreshToken.sha256RefreshToken()

    fun belongsTo(session: AuthSession, expectedAttemptId: String): Boolean =
        belongsTo(session) && attemptId == expectedAttemptId
}
