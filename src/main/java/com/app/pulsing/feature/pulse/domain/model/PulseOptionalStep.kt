/*
 * An optional step pairs its key with a sort order, title and visibility flag.
 */
package com.app.pulsing.feature.pulse.domain.model

import androidx.compose.runtime.Immutable

@Immutable
data class PulseOptionalStep(
    val key: PulseOptionalStepKey,
    val order: Int,
    val title: String,
    val visible: Boolean,
)
