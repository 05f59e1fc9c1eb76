package com.app.pulsing.app

import com.app.pulsing.feature.onboarding.domain.CurrentUser

/**
 * Drops outer whitespace, so " abc " becomes "abc".
 */
private fun CurrentUser.firstPulseSuccessAccountId(): String = id.trim()
