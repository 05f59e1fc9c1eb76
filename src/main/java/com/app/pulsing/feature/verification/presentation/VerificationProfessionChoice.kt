/*
 * Pairs a profession value with string resources for its title and body text.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.annotation.StringRes

internal data class VerificationProfessionChoice(
    val value: String,
    @StringRes val title: Int,
    @StringRes val body: Int
)
