/*
 * Wraps a regex as a predicate that accepts only whole-value matches, not substrings.
 */
package com.app.pulsing.realtime

internal fun managedPulseIdMatcher(matchesObjectId: Regex): (CharSequence) -> Boolean {
    return { value -> matchesObjectId.matches(value) }
}
