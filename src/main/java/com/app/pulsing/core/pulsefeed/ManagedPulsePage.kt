/*
 * Holds one page of managed pulses and an optional next cursor.
 */
package com.app.pulsing.core.pulsefeed

data class ManagedPulsePage(
    val items: List<ManagedPulse>,
    val nextCursor: String?,
)
