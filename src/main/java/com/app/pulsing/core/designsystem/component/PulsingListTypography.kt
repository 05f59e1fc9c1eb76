/*
 * Derives list text styles from the active Material theme, overriding only font size and line
 * height so other theme attributes carry through; calls must happen inside composition.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

object PulsingListTypography {
    /**
     * Largest tier: 15sp text on 24sp lines.
     */
    @Composable
    fun primary(): TextStyle =
        MaterialTheme.typography.titleMedium.copy(
            fontSize = 15.sp,
            lineHeight = 24.sp,
        )

    @Composable
    fun supporting(): TextStyle =
        MaterialTheme.typography.bodyMedium.copy(
            fontSize = 12.sp,
            lineHeight = 20.sp,
        )

    @Composable
    fun compact(): TextStyle =
        MaterialTheme.typography.labelMedium.copy(
            fontSize = 11.sp,
            lineHeight = 18.sp,
        )
}
