package com.app.pulsing.feature.discover.domain.model

/** Canonical discovery verification level values. */
enum class DiscoveryVerificationLevel(val wireValue: String) {
  None(wireValue = "none"),
  /**
   * Wire values use the level_N form, not the LevelOne and LevelTwo entry names.
   */
  LevelOne(wireValue = "level_1"),
  LevelTwo(wireValue = "level_2"),
}
