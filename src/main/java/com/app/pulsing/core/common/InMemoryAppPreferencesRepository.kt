/*
 * Keeps preferences in a MutableStateFlow and publishes only a read-only view of it. Each change
 * builds a new copy inside update, so collectors of preferences receive every new snapshot, and
 * concurrent changes retry rather than overwrite each other. Nothing is persisted, so the state
 * lasts only as long as the instance.
 */
package com.app.pulsing.core.common

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class InMemoryAppPreferencesRepository : AppPreferencesRepository {
    private val mutablePreferences = MutableStateFlow(AppPreferences())

    override val preferences: StateFlow<AppPreferences> = mutablePreferences.asStateFlow()

    /**
     * A change is ignored while a different language is locked: with Persian locked,
     * setLanguage(English) leaves the state as it is, but setLanguage(Persian) is applied.
     */
    override fun setLanguage(language: AppLanguage) {
        mutablePreferences.update { current ->
            if (current.lockedLanguage != null && current.lockedLanguage != language) {
                current
            } else {
                current.copy(language = language)
            }
        }
    }

    /**
     * Sets both the active language and the lock. Once a language is locked, only that same
     * language can be locked again, so the lock cannot move to another language.
     */
    override fun lockLanguage(language: AppLanguage) {
        mutablePreferences.update { current ->
            if (current.lockedLanguage != null && current.lockedLanguage != language) {
                current
            } else {
                current.copy(
                    language = language,
                    lockedLanguage = language
                )
            }
        }
    }

    override fun setThemeMode(themeMode: ThemeMode) {
        mutablePreferences.update { current ->
            current.copy(themeMode = themeMode)
        }
    }

    override fun completeWalkthrough() {
        mutablePreferences.update { current ->
            current.copy(hasCompletedWalkthrough = true)
        }
    }

    override fun markVerifyPromptSeen() {
        mutablePreferences.update { current ->
            current.copy(hasSeenVerifyPrompt = true)
        }
    }

    /**
     * Adding to a set means marking the same account twice stores it only once.
     */
    override fun markFirstPulseSuccessSeen(accountId: String) {
        mutablePreferences.update { current ->
            current.copy(
                firstPulseSuccessAccountIds = current.firstPulseSuccessAccountIds + accountId
            )
        }
    }

    override fun markHelpHintSeen(id: String) {
        mutablePreferences.update { current ->
            current.copy(seenHelpHintIds = current.seenHelpHintIds + id)
        }
    }

    // Nothing to migrate for in-memory state
    override fun migrateLegacyFirstPulseSuccessSeen(accountId: String) = Unit
}
