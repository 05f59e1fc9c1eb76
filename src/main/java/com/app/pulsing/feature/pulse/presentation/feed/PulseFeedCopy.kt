/*
 * Holds the pulse feed's display strings as one immutable value that is compared field by field.
 */
package com.app.pulsing.feature.pulse.presentation.feed

data class PulseFeedCopy(
    val today: String,
    val yesterday: String,
    val privateProfile: String,
    val publicProfile: String,
    val goalMatch: String,
    val aiMatch: String,
    val immediate: String,
    val startChat: String,
    val vibeTitle: String,
    val vibeAccessibility: String
)
