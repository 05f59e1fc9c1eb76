/*
 * Adapts the preferences repository's markHelpHintSeen into a function value taking the hint
 * string.
 */
package com.app.pulsing.app

import com.app.pulsing.core.common.AppPreferencesRepository

internal class HelpHintSeenReference(
    private val repository: AppPreferencesRepository,
) : (String) -> Unit {
    override fun invoke(hint: String) {
        repository.markHelpHintSeen(hint)
    }
}
