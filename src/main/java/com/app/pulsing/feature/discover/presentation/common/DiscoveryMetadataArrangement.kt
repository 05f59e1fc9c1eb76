/*
 * Chooses whether metadata is laid out Horizontal or Stacked; any exhaustive when must cover both
 * values.
 */
package com.app.pulsing.feature.discover.presentation.common

enum class DiscoveryMetadataArrangement {
    Horizontal,
    Stacked
}
