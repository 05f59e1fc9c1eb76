/*
 * Immutable value that names a data source by endpoint, catalog version and integer revision.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseDataSource(
    val endpoint: String,
    val catalogVersion: String,
    val revision: Int
)
