/*
 * Builds text styles for the composer title, suggestions and editor. Every style gets its font
 * family from the given language through the private extension below, so switching language
 * changes the typeface but keeps sizes and weights.
 */
package com.app.pulsing.core.designsystem.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.common.AppLanguage

object PulsingVibeTypography {
    /**
     * Line height is 1.5 times the 27 sp size.
     */
    fun composerTitle(language: AppLanguage): TextStyle = TextStyle(
        fontFamily = language.fontFamily(),
        fontWeight = FontWeight.SemiBold,
        fontSize = 27.sp,
        lineHeight = 40.5.sp
    )

    fun suggestion(language: AppLanguage): TextStyle = TextStyle(
        fontFamily = language.fontFamily(),
        fontWeight = FontWeight.SemiBold,
        fontSize = 10.5.sp,
        lineHeight = 17.sp
    )

    /**
     * A 32 sp line height is double the 16 sp size, giving edited text wide spacing.
     */
    fun editor(language: AppLanguage): TextStyle = TextStyle(
        fontFamily = language.fontFamily(),
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 32.sp
    )
}

// Right-to-left languages use the Persian font family, all others the Latin one.
private fun AppLanguage.fontFamily(): FontFamily =
    if (isRightToLeft) PulsingFontFamilies.persian else PulsingFontFamilies.latin
