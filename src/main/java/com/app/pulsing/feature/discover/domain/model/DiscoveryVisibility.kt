/*
 * Maps discovery visibility to its wire strings, public or private.
 */
package com.app.pulsing.feature.discover.domain.model

/** Canonical discovery visibility values. */
enum class DiscoveryVisibility(val wireValue: String) {
  Public(wireValue = "public"),
  Private(wireValue = "private"),
}
