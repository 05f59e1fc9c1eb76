/*
 * A single shared predicate, true for strings containing any non-whitespace character.
 */
package com.app.pulsing.feature.profile.presentation

/**
 * Reusable [String.isNotBlank] predicate.
 */
private data object IsNotBlankPredicate : (String) -> Boolean {
    override fun invoke(value: String): Boolean = value.isNotBlank()
}
