/*
 * Lists the discovery tiers, each paired with the lowercase string it is sent as.
 */
package com.app.pulsing.feature.discover.domain.model

enum class DiscoveryTier(val wireValue: String) {
    Free("free"),
    Featured("featured"),
    Gold("gold"),
}
