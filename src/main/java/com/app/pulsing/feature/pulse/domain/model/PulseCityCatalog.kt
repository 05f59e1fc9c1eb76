/*
 * Holds a versioned list of cities belonging to one province.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseCityCatalog(
    val catalogVersion: String,
    val province: PulseProvince,
    val items: List<PulseCity>,
)
