/*
 * Holds a birth date as three separate text values: year, month, day.
 */
package com.app.pulsing.feature.onboarding.presentation

data class BirthDateParts(
    val year: String,
    val month: String,
    val day: String,
)
