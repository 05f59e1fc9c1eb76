/*
 * Bundles all the text a birth date picker shows, including its month names, into one value.
 */
package com.app.pulsing.core.designsystem.component

data class PulsingBirthDatePickerCopy(
    val title: String,
    val body: String,
    val day: String,
    val month: String,
    val year: String,
    val cancel: String,
    val confirm: String,
    val solarMonths: List<String>,
)
