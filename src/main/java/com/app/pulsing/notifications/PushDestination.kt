/*
 * Lists push navigation targets, each paired with its wire string.
 */
package com.app.pulsing.notifications

enum class PushDestination(val wireValue: String) {
    Home("home"),
    Activity("activity"),
    Connections("connections"),
    MatchedPulses("matched_pulses"),
    Chat("chat")
}
