/*
 * Lists the owner visibility states, each paired with a lowercase wireValue string.
 */
package com.app.pulsing.core.pulsefeed

enum class PulseOwnerVisibility(val wireValue: String) {
    Public("public"),
    Private("private")
}
