/*
 * Carries the clustering settings of a map result: limits, thresholds, strategy names and a
 * full-representation flag.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryMapClustering(
    val maximumFeatures: Int,
    val pointZoomThreshold: Int,
    val strategy: String,
    val maximumZoomCollisionStrategy: String,
    val allMatchingPulsesRepresented: Boolean,
)
