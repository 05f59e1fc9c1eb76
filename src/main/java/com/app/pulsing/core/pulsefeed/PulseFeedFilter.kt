/*
 * Five feed filters, each with a wireValue string; matchedPulses and managedPulseMatches take one.
 */
package com.app.pulsing.core.pulsefeed

enum class PulseFeedFilter(val wireValue: String) {
    All("all"),
    Gold("gold"),
    Featured("featured"),
    Private("private"),
    Public("public"),
}
