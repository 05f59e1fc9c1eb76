/*
 * Holds one geographic position, stored longitude first, then latitude.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryLocationCoordinate(val longitude: Double, val latitude: Double)
