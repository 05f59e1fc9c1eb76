/*
 * Builds the chat text styles from the current MaterialTheme typography, changing only font size
 * and line height, and for messages also the font family. Each function is composable because it
 * reads the theme at the point of call, so the result follows the active theme.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies

object PulsingChatTypography {
    @Composable
    fun message(language: AppLanguage? = null): TextStyle {
        val base = MaterialTheme.typography.bodyMedium
        return base.copy(
            fontSize = 15.sp,
            fontFamily = when (language) {
                AppLanguage.Persian -> PulsingFontFamilies.persian
                AppLanguage.English -> PulsingFontFamilies.latin
                null -> base.fontFamily
            },
            lineHeight = 24.sp,
        )
    }

    @Composable
    fun callout(): TextStyle = MaterialTheme.typography.bodyMedium.copy(
        fontSize = 14.sp,
        lineHeight = 24.sp,
    )

    @Composable
    fun caption(): TextStyle = MaterialTheme.typography.bodySmall.copy(
        fontSize = 12.sp,
        lineHeight = 20.sp,
    )

    @Composable
    fun micro(): TextStyle = MaterialTheme.typography.labelSmall.copy(
        fontSize = 10.sp,
        lineHeight = 16.sp,
    )
}
