package com.app.pulsing.feature.discover.domain.model

/** Canonical discovery verification status values. */
enum class DiscoveryVerificationStatus(val wireValue: String) {
  /**
   * There are only two states, with no None entry, unlike badge and level.
   */
  Verified(wireValue = "verified"),
  Unverified(wireValue = "unverified"),
}
