package com.app.pulsing.feature.onboarding.domain

/**
 * OTP request result: how long the code stays valid and how long to wait
 * before another code may be requested.
 */
data class OtpChallenge(val expiresInSeconds: Int, val resendAfterSeconds: Int)
