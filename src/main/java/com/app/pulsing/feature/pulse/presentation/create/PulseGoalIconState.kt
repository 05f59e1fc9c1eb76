/*
 * Three states of a goal icon: loading, unavailable, or loaded with its decoded ImageBitmap.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.ui.graphics.ImageBitmap

internal sealed interface PulseGoalIconState {
    data object Loading : PulseGoalIconState
    data object Unavailable : PulseGoalIconState
    data class Loaded(val image: ImageBitmap) : PulseGoalIconState
}
