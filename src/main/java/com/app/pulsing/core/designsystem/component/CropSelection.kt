package com.app.pulsing.core.designsystem.component

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

/**
 * What the crop dialog shows when confirmed: the measured viewport in pixels, the zoom on top of
 * the fill scale and the clamped pan offset. saveCroppedBitmap maps it back to bitmap pixels.
 */
data class CropSelection(
    val viewport: IntSize,
    val zoom: Float,
    val offset: Offset,
)
