package com.app.pulsing.feature.pulse.presentation.create

/**
 * Step is nullable, while a content stage is always present.
 */
data class PulseCreationScrollStage(
    val step: PulseFlowStep?,
    val content: PulseCreationContentStage
)
