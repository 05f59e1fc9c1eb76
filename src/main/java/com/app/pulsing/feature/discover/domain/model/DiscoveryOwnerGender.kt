/*
 * Each gender carries its lowercase string form in wireValue, "male" or "female".
 */
package com.app.pulsing.feature.discover.domain.model

enum class DiscoveryOwnerGender(val wireValue: String) {
    Male("male"),
    Female("female")
}
