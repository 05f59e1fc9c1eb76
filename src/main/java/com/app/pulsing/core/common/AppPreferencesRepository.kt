/*
 * Exposes the current preferences as a StateFlow that callers can read or collect, and declares
 * the operations that change those preferences.
 */
package com.app.pulsing.core.common

import kotlinx.coroutines.flow.StateFlow

interface AppPreferencesRepository {
    val preferences: StateFlow<AppPreferences>

    fun setLanguage(language: AppLanguage)

    fun lockLanguage(language: AppLanguage)

    fun setThemeMode(themeMode: ThemeMode)

    fun completeWalkthrough()

    fun markVerifyPromptSeen()

    fun markFirstPulseSuccessSeen(accountId: String)

    fun markHelpHintSeen(id: String)

    fun migrateLegacyFirstPulseSuccessSeen(accountId: String)
}
