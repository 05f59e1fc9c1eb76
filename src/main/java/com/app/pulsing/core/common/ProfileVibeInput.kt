/*
 * Cleans user-typed vibe text while it is being edited and decides whether it can be submitted.
 * Editing walks the text one grapheme cluster at a time, collapses whitespace and drops clusters
 * that `isAllowedVibeCluster` rejects. Submission reuses the editing result, then trims it and
 * applies the minimum character count.
 */
package com.app.pulsing.core.common

import java.text.BreakIterator
import java.util.Locale

object ProfileVibeInput {
    const val MaximumUtf16Length = 60
    const val MinimumCharacterCount = 3

    /**
     * Leading whitespace becomes one space, because `output` is still empty. In "a ✗ b", a dropped
     * "✗" leaves one space, because the second space follows a space.
     */
    fun editingText(value: String, language: AppLanguage): String {
        val iterator = BreakIterator.getCharacterInstance(Locale.ROOT)
        iterator.setText(value)
        val output = StringBuilder()
        var start = iterator.first()
        var end = iterator.next()
        while (end != BreakIterator.DONE) {
            val cluster = value.substring(start, end)
            // Whitespace runs collapse into a single space; disallowed clusters are dropped.
            val cleaned = if (cluster.all(Char::isWhitespace)) {
                if (output.lastOrNull() == ' ') null else " "
            } else if (cluster.isAllowedVibeCluster(language)) {
                cluster
            } else {
                null
            }
            if (cleaned != null) {
                // Stops at the first cluster that would exceed 60 UTF-16 units, so later, shorter
                // clusters are not appended either.
                if (output.length + cleaned.length > MaximumUtf16Length) break
                output.append(cleaned)
            }
            start = end
            end = iterator.next()
        }
        return output.toString()
    }

    fun submissionText(value: String, language: AppLanguage): String? {
        val filtered = editingText(value, language).trim()
        // The minimum is counted in graphemes: "ab" returns null and "abc" passes.
        val count = filtered.graphemeCount()
        return filtered.takeIf { count >= MinimumCharacterCount && it.length <= MaximumUtf16Length }
    }
}
