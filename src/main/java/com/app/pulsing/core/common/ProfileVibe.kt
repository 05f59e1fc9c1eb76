/*
 * Models a time-limited profile vibe text and supplies the character rules used to edit and check
 * it. `graphemeCount` measures text in user-perceived characters. `isAllowedVibeCluster` accepts
 * or rejects one such character against the script of the given `AppLanguage`, using the range and
 * category tables further down.
 */
package com.app.pulsing.core.common

import java.text.BreakIterator
import java.time.Instant
import java.util.Locale

data class ProfileVibe(
    val text: String,
    val expiresAt: Instant
) {
    /**
     * Strictly after: a vibe whose expiry equals `now` is already inactive.
     */
    fun isActive(now: Instant = Instant.now()) = expiresAt.isAfter(now)
}

internal fun String.graphemeCount(): Int {
    val iterator = BreakIterator.getCharacterInstance(Locale.ROOT)
    iterator.setText(this)

    var count = 0
    var start = iterator.first()
    // Counts each boundary after the first, so "" gives 0 and "ab" gives 2, whatever their UTF-16
    // length.
    while (start != BreakIterator.DONE) {
        val end = iterator.next()
        if (end == BreakIterator.DONE) break
        count++
        start = end
    }
    return count
}

// A cluster containing any emoji is always allowed; otherwise every code point must fit the language's script.
internal fun String.isAllowedVibeCluster(language: AppLanguage): Boolean {
    val codePoints = this.codePoints().toArray()
    if (codePoints.any(::isEmojiCodePoint)) return true

    return codePoints.all { codePoint ->
        when {
            // The zero-width non-joiner is accepted only for right-to-left languages.
            codePoint == ZeroWidthNonJoiner -> language.isRightToLeft
            isPunctuation(codePoint) || isCombiningMark(codePoint) -> true
            // Right-to-left languages accept any Unicode digit, such as Arabic-Indic digits, while
            // the other languages accept only ASCII 0 to 9.
            Character.isDigit(codePoint) -> {
                language.isRightToLeft || codePoint in '0'.code..'9'.code
            }
            language.isRightToLeft -> {
                codePoint in ArabicAndPersianBlock && Character.isLetter(codePoint)
            }
            else -> {
                codePoint in 'A'.code..'Z'.code || codePoint in 'a'.code..'z'.code
            }
        }
    }
}

private const val ZeroWidthNonJoiner = 0x200C
private val ArabicAndPersianBlock = 0x0600..0x06FF
/**
 * Emoji detection also accepts any code point of type OTHER_SYMBOL (see `isEmojiCodePoint`), so
 * symbols outside these ranges count as emoji too.
 */
private val EmojiRanges = IntRangeSet(
    listOf(
        0x1F000..0x1FAFF,
        0x2600..0x27BF,
    )
)
private val PunctuationTypes = setOf(
    Character.CONNECTOR_PUNCTUATION.toInt(),
    Character.DASH_PUNCTUATION.toInt(),
    Character.START_PUNCTUATION.toInt(),
    Character.END_PUNCTUATION.toInt(),
    Character.INITIAL_QUOTE_PUNCTUATION.toInt(),
    Character.FINAL_QUOTE_PUNCTUATION.toInt(),
    Character.OTHER_PUNCTUATION.toInt(),
)
private val CombiningMarkTypes = setOf(
    Character.NON_SPACING_MARK.toInt(),
    Character.COMBINING_SPACING_MARK.toInt(),
    Character.ENCLOSING_MARK.toInt(),
)

private fun isEmojiCodePoint(value: Int): Boolean = EmojiRanges.contains(value)
    || Character.getType(value) == Character.OTHER_SYMBOL.toInt()

private fun isPunctuation(codePoint: Int): Boolean = Character.getType(codePoint) in PunctuationTypes

private fun isCombiningMark(codePoint: Int): Boolean = Character.getType(codePoint) in CombiningMarkTypes
