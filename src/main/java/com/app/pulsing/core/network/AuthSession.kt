/*
 * A token pair with each token's expiry in epoch milliseconds, plus a session identifier and token
 * type.
 */
package com.app.pulsing.core.network

data class AuthSession(
    val accessToken: String,
    val refreshToken: String,
    val tokenType: String,
    val accessExpiresAtEpochMs: Long,
    val refreshExpiresAtEpochMs: Long,
    val sessionId: String,
)
