/*
 * Holds three display strings: a title, a description and a note.
 */
package com.app.pulsing.feature.pulse.presentation.create

data class PulseReachCopy(
    val title: String,
    val description: String,
    val note: String,
)
