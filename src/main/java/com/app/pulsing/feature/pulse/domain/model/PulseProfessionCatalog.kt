/*
 * Groups a profession list with its catalog version, revision number and nullable query.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseProfessionCatalog(
    val catalogVersion: String,
    val revision: Int,
    val query: String?,
    val items: List<PulseProfession>,
)
