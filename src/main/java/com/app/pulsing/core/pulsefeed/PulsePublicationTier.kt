/*
 * Three publication tiers, each carrying a lowercase wireValue string separate from its Kotlin
 * name.
 */
package com.app.pulsing.core.pulsefeed

enum class PulsePublicationTier(val wireValue: String) {
    Free("free"),
    Featured("featured"),
    Gold("gold"),
}
