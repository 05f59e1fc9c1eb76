/*
 * Two pulse states, each tied to a lowercase wireValue string.
 */
package com.app.pulsing.core.pulsefeed

enum class PulseStatus(val wireValue: String) {
    Active("active"),
    Inactive("inactive"),
}
