/*
 * Declares two Compose font families built from bundled font resources. The first maps four
 * weights to four separate static font files. The second maps two weights onto one variable font
 * file.
 */
package com.app.pulsing.core.designsystem.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

import com.app.pulsing.core.designsystem.R

/**
 * Bundled font families: [persian] and [latin].
 */
object PulsingFontFamilies {
    /**
     * Each weight points at its own file, so adding a weight means adding a matching resource.
     */
    val persian: FontFamily =
        FontFamily(
            Font(R.font.estedad_regular, FontWeight.Normal),
            Font(R.font.estedad_medium, FontWeight.Medium),
            Font(R.font.estedad_semibold, FontWeight.SemiBold),
            Font(R.font.estedad_bold, FontWeight.Bold),
        )

    /**
     * Both entries share one variable font file, and each variation setting pins the weight axis
     * to 400 or 700 so the file renders at the weight it is declared for.
     */
    val latin: FontFamily =
        FontFamily(
            Font(
                R.font.noto_sans_variable,
                FontWeight.Normal,
                variationSettings = FontVariation.Settings(FontVariation.weight(400)),
            ),
            Font(
                R.font.noto_sans_variable,
                FontWeight.Bold,
                variationSettings = FontVariation.Settings(FontVariation.weight(700)),
            ),
        )
}
