/*
 * Supplies the text styles used by dialog parts. Each style starts from the current Material theme
 * typography, so it must be read inside composition. Every style except the action style overrides
 * size, weight and line height.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object PulsingDialogTypography {

    @Composable
    fun title() = MaterialTheme.typography.titleMedium.copy(
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 26.sp,
    )

    /**
     * Gives the same result as supporting(): bodySmall at 12sp, normal weight, with a 20sp line
     * height.
     */
    @Composable
    fun subtitle() = MaterialTheme.typography.bodySmall.copy(
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 20.sp,
    )

    @Composable
    fun body() = MaterialTheme.typography.bodyMedium.copy(
        fontSize = 13.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 24.sp,
    )

    @Composable
    fun supporting() = MaterialTheme.typography.bodySmall.copy(
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 20.sp,
    )

    /**
     * Returns labelLarge unchanged, so action text follows the theme's own label settings.
     */
    @Composable
    fun action() = MaterialTheme.typography.labelLarge
}
