/*
 * Defines four reach options, each mapped to a fixed snake_case string in wireValue.
 */
package com.app.pulsing.feature.pulse.domain.model

enum class PulseReach(val wireValue: String) {
    Everyone("everyone"),
    FeaturedAndGold("featured_and_gold"),
    FeaturedOnly("featured_only"),
    GoldOnly("gold_only"),
}
