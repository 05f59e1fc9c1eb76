/*
 * Enumerates the companion gender options, each carrying its snake_case wire string.
 */
package com.app.pulsing.feature.discover.domain.model

enum class DiscoveryCompanionGender(val wireValue: String) {
    Man("man"),
    Woman("woman"),
    Couple("couple"),
    AnyGender("any_gender"),
}
