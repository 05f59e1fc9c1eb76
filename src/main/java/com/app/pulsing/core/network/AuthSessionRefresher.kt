package com.app.pulsing.core.network

interface AuthSessionRefresher {
    /**
     * Success may hold null, so a successful refresh need not yield tokens.
     */
    suspend fun refresh(refreshToken: String, refreshAttemptId: String): ApiResult<AuthSession?>
}
