/*
 * Pairs a location controller with the action that starts a location request.
 */
package com.app.pulsing.feature.discover.presentation.map

internal data class DiscoveryMapLocationBinding(
  val controller: DiscoveryMapLocationController,
  val requestCurrentLocation: () -> Unit,
)
