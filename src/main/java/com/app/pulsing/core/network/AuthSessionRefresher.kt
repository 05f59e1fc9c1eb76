package com.app.pulsing.core.network

fun interface AuthSessionRefresher {
    /**
     * A failure is returned as is; Success carries the new session.
     */
    suspend fun refresh(refreshToken: String, refreshAttemptId: String): ApiResult<AuthSession>
}
