/*
 * Pairs a province list with its catalog version string.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseProvinceCatalog(
    val catalogVersion: String,
    val items: List<PulseProvince>,
)
