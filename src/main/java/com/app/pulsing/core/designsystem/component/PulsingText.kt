/*
 * Turns a string into styled text for Material Text. It first maps Persian and Arabic-Indic digits
 * to ASCII digits. It then finds each maximal run of ASCII letters, digits and a fixed set of
 * punctuation, and gives each run the Latin font family. Everything else keeps the style's own
 * font.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies

/** Renders text with Latin digits and the Latin font family applied to Latin runs. */
@Composable
fun PulsingText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = LocalContentColor.current,
    style: TextStyle = LocalTextStyle.current,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    Text(
        text = text.withPulsingFonts(),
        modifier = modifier,
        color = color,
        style = style,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * Ranges are computed on the normalized string, not the receiver. Digit mapping is one char to one
 * char, so offsets stay aligned with the appended text.
 */
fun String.withPulsingFonts(): AnnotatedString = buildAnnotatedString {
    val normalized = withLatinNumerals()
    append(normalized)
    for (range in latinFontRanges(normalized)) {
        // The ranges are inclusive, and addStyle takes an exclusive end, so one is added to last.
        addStyle(
            SpanStyle(fontFamily = PulsingFontFamilies.latin),
            range.first,
            range.last + 1,
        )
    }
}

/** Converts Extended Arabic-Indic (Persian) and Arabic-Indic digits to ASCII digits. */
fun String.withLatinNumerals(): String = map { character ->
    when (character.code) {
        in 0x06F0..0x06F9 -> character - 0x06F0 + '0'.code
        in 0x0660..0x0669 -> character - 0x0660 + '0'.code
        else -> character
    }
}.joinToString("")

/**
 * Makes one pass that opens a run at the first qualifying char and closes it at the next
 * non-qualifying one. For example, "ab سلام 12" yields 0..1 and 8..9, since spaces do not qualify.
 * Empty text yields an empty list.
 */
fun latinFontRanges(text: String): List<IntRange> {
    val ranges = mutableListOf<IntRange>()
    var start: Int? = null
    for (index in text.indices) {
        val character = text[index]
        if (character.requiresLatinFont()) {
            if (start == null) start = index
        } else if (start != null) {
            ranges += start until index
            start = null
        }
    }
    // A run that reaches the end of the text is never closed inside the loop, so it is added here.
    start?.let { ranges += it until text.length }
    return ranges
}

private fun Char.requiresLatinFont(): Boolean {
    // Only ASCII letters match, so accented Latin letters keep the default font. isDigit() accepts
    // any Unicode decimal digit.
    val isLatinLetter = this in 'A'..'Z' || this in 'a'..'z'
    return isLatinLetter ||
        isDigit() ||
        this in setOf('+', '-', '/', ':', '.', ',', '%', '@', '#', '_')
}
