/*
 * Describes a feature entry by key, payload key, order, title and required flag.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseRequiredFeature(
    val key: PulseFeatureKey,
    val payloadKey: String,
    val order: Int,
    val title: String,
    val required: Boolean,
)
