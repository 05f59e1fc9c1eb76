/*
 * Pairs a toast's text with the tone that styles it.
 */
package com.app.pulsing.core.designsystem.toast

data class PulsingToastMessage(
    val text: String,
    val tone: PulsingToastTone,
)
