/*
 * Bundles the text an event date picker shows: title, body, field labels, button labels and month
 * names.
 */
package com.app.pulsing.core.designsystem.component

data class PulsingEventDatePickerCopy(
    val title: String,
    val body: String,
    val day: String,
    val month: String,
    val year: String,
    val cancel: String,
    val confirm: String,
    val monthNames: List<String>,
)
