/*
 * Pairs a catalog icon's URL with the mode used to render it.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseCatalogIcon(
    val url: String,
    val renderingMode: PulseGoalIconRenderingMode,
)
