/*
 * Solo or group participation, each with its lowercase wireValue string.
 */
package com.app.pulsing.feature.discover.domain.model

enum class DiscoveryParticipation(val wireValue: String) {
    Solo("solo"),
    Group("group")
}
