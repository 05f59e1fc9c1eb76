package com.app.pulsing.feature.discover.domain.model

/** Canonical discovery verification badge values. */
enum class DiscoveryVerificationBadge(val wireValue: String) {
  /**
   * None is an explicit entry, so a missing badge needs no null.
   */
  None(wireValue = "none"),
  Blue(wireValue = "blue"),
  Gold(wireValue = "gold"),
}
