/*
 * Immutable catalog snapshot holding a version string, an integer revision, an optional query and
 * its categories.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseInterestCatalog(
    val catalogVersion: String,
    val revision: Int,
    val query: String?,
    val items: List<PulseInterestCategory>
)
