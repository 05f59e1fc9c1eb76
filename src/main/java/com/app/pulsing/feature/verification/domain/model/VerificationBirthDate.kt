/*
 * Carries a birth date as two unparsed strings: the date and its calendar.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationBirthDate(
    val date: String,
    val calendar: String,
)
