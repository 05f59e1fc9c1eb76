/*
 * Color set for the vibe composer; the separator color stays private and is read only through an
 * alpha-scaled copy.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.ui.graphics.Color

data class ProfileVibeComposerColors(
    val background: Color,
    val materialOverlay: Color,
    val materialSurface: Color,
    val primaryText: Color,
    val secondaryText: Color,
    private val separator: Color,
    val actionContent: Color,
    val disabledSurface: Color,
    val disabledContent: Color
) {
    /**
     * Multiplies the stored alpha, e.g. 0.5 times 0.4 gives 0.2.
     */
    fun separator(multiplier: Float): Color = separator.copy(alpha = separator.alpha * multiplier)
}
