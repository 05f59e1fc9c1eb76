/*
 * Keeps the app's preferences in a private SharedPreferences file and mirrors them in a StateFlow
 * that callers observe. The flow is seeded once from storage at construction. Each setter then
 * builds a new AppPreferences inside update and writes the whole object back with persist, so the
 * flow and the file hold the same values. A non-null forcedLanguage overrides both the selected
 * and the locked language on read, on every language call and, through the init block, on disk.
 */
package com.app.pulsing.app

import android.content.Context
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.AppPreferences
import com.app.pulsing.core.common.AppPreferencesRepository
import com.app.pulsing.core.common.ThemeMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Persists Android-local preferences.
 */
internal class AndroidAppPreferencesRepository(
    context: Context,
    private val forcedLanguage: AppLanguage? = null
) : AppPreferencesRepository {
    /**
     * Must be declared before mutablePreferences, because that initializer calls readPreferences,
     * which reads this field.
     */
    private val storage = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)
    private val mutablePreferences = MutableStateFlow(readPreferences())
    /**
     * Read once at construction; migrateLegacyFirstPulseSuccessSeen clears it and removes its key.
     */
    private var legacyFirstPulseSuccessSeen = storage.getBoolean(
        KEY_LEGACY_FIRST_PULSE_SUCCESS_SEEN,
        false
    )

    init {
        // Writes the forced language to disk at once, so the stored selection and lock match it
        // even if no setter is ever called.
        forcedLanguage?.let {
            persist(mutablePreferences.value)
        }
    }

    override val preferences: StateFlow<AppPreferences> = mutablePreferences.asStateFlow()

    override fun setLanguage(language: AppLanguage) {
        mutablePreferences.update { current ->
            when {
                // With a forced language the argument is ignored, and the forced value is restored
                // as both selection and lock.
                forcedLanguage != null -> {
                    current.copy(language = forcedLanguage, lockedLanguage = forcedLanguage)
                        .also(::persist)
                }
                // A lock to a different language blocks the change. If the language is locked to
                // X, setLanguage(Y) leaves the state and the file untouched, while setLanguage(X)
                // falls through and persists X.
                current.lockedLanguage != null && current.lockedLanguage != language -> current
                else -> {
                    current.copy(language = language)
                        .also(::persist)
                }
            }
        }
    }

    /**
     * Selects and locks a language in one step. An existing lock is kept unless it already names
     * the resolved language, so the first lock wins.
     */
    override fun lockLanguage(language: AppLanguage) {
        mutablePreferences.update { current ->
            val resolvedLanguage = forcedLanguage ?: language
            if (
                current.lockedLanguage != null &&
                current.lockedLanguage != resolvedLanguage
            ) {
                current
            } else {
                current.copy(language = resolvedLanguage, lockedLanguage = resolvedLanguage)
                    .also(::persist)
            }
        }
    }

    override fun setThemeMode(themeMode: ThemeMode) {
        mutablePreferences.update { current ->
            current.copy(themeMode = themeMode).also(::persist)
        }
    }

    override fun completeWalkthrough() {
        mutablePreferences.update { current ->
            current.copy(hasCompletedWalkthrough = true).also(::persist)
        }
    }

    override fun markVerifyPromptSeen() {
        mutablePreferences.update { current ->
            current.copy(hasSeenVerifyPrompt = true).also(::persist)
        }
    }

    override fun markFirstPulseSuccessSeen(accountId: String) {
        mutablePreferences.update { current ->
            current.copy(
                firstPulseSuccessAccountIds = current.firstPulseSuccessAccountIds + accountId
            ).also(::persist)
        }
    }

    override fun migrateLegacyFirstPulseSuccessSeen(accountId: String) {
        if (!legacyFirstPulseSuccessSeen) {
            return
        }
        // Cleared before the update so that a second call on this instance returns early instead
        // of adding another account.
        legacyFirstPulseSuccessSeen = false
        mutablePreferences.update { current ->
            current.copy(
                firstPulseSuccessAccountIds = current.firstPulseSuccessAccountIds + accountId
            ).also(::persist)
        }
        // Removing the key keeps the flag false when the repository is next built from storage.
        storage.edit().remove(KEY_LEGACY_FIRST_PULSE_SUCCESS_SEEN).apply()
    }

    override fun markHelpHintSeen(id: String) {
        mutablePreferences.update { current ->
            current.copy(seenHelpHintIds = current.seenHelpHintIds + id).also(::persist)
        }
    }

    private fun readPreferences(): AppPreferences {
        val lockedLanguage = storage.getString(KEY_LOCKED_LANGUAGE, null)
            ?.toLanguage()
        // A stored lock wins over the stored selection, so a lock to X with selection Y reads back
        // as X. Unreadable names fall back to the AppPreferences defaults.
        val selectedLanguage = lockedLanguage ?: storage.getString(KEY_LANGUAGE, null)
            ?.toLanguage()
            ?: AppPreferences().language
        val themeMode = storage.getString(KEY_THEME, null)
            ?.toThemeMode()
            ?: AppPreferences().themeMode
        val hasCompletedWalkthrough = storage.getBoolean(KEY_WALKTHROUGH_COMPLETED, false)
        val hasSeenVerifyPrompt = storage.getBoolean(KEY_VERIFY_PROMPT_SEEN, false)
        val firstPulseSuccessAccountIds = storage.getStringSet(
            KEY_FIRST_PULSE_SUCCESS_ACCOUNT_IDS,
            emptySet()
        ).orEmpty()
        val seenHelpHintIds = storage.getStringSet(KEY_SEEN_HELP_HINT_IDS, emptySet()).orEmpty()
        val preferences = AppPreferences(
            language = selectedLanguage,
            themeMode = themeMode,
            lockedLanguage = lockedLanguage,
            hasCompletedWalkthrough = hasCompletedWalkthrough,
            hasSeenVerifyPrompt = hasSeenVerifyPrompt,
            firstPulseSuccessAccountIds = firstPulseSuccessAccountIds,
            seenHelpHintIds = seenHelpHintIds
        )
        return forcedLanguage?.let {
            preferences.copy(language = it, lockedLanguage = it)
        } ?: preferences
    }

    private fun persist(preferences: AppPreferences) {
        val lockedLanguage = preferences.lockedLanguage
        // The .apply { } below is Kotlin's scope function on the editor; the trailing .apply() is
        // the editor's asynchronous write.
        storage.edit()
            .putString(KEY_LANGUAGE, preferences.language.name)
            .putString(KEY_THEME, preferences.themeMode.name)
            .putBoolean(KEY_WALKTHROUGH_COMPLETED, preferences.hasCompletedWalkthrough)
            .putBoolean(KEY_VERIFY_PROMPT_SEEN, preferences.hasSeenVerifyPrompt)
            .putStringSet(
                KEY_FIRST_PULSE_SUCCESS_ACCOUNT_IDS,
                preferences.firstPulseSuccessAccountIds
            )
            .putStringSet(KEY_SEEN_HELP_HINT_IDS, preferences.seenHelpHintIds)
            .apply {
                // Removing the key when no lock is set keeps an old lock from being read back on
                // the next start.
                if (lockedLanguage == null) {
                    remove(KEY_LOCKED_LANGUAGE)
                } else {
                    putString(KEY_LOCKED_LANGUAGE, lockedLanguage.name)
                }
            }
            .apply()
    }

    private fun String.toLanguage(): AppLanguage? {
        // valueOf throws for a name that matches no constant; runCatching turns that into null so
        // that readPreferences can fall back.
        return runCatching { AppLanguage.valueOf(this) }.getOrNull()
    }

    private fun String.toThemeMode(): ThemeMode? {
        return runCatching { ThemeMode.valueOf(this) }.getOrNull()
    }

    private companion object {
        const val STORAGE_NAME = "pulsing.preferences"
        const val KEY_LANGUAGE = "language"
        const val KEY_LOCKED_LANGUAGE = "locked_language"
        const val KEY_THEME = "theme_mode"
        const val KEY_WALKTHROUGH_COMPLETED = "walkthrough_completed"
        const val KEY_VERIFY_PROMPT_SEEN = "verify_prompt_seen"
        const val KEY_FIRST_PULSE_SUCCESS_ACCOUNT_IDS = "first_pulse_success_account_ids"
        const val KEY_LEGACY_FIRST_PULSE_SUCCESS_SEEN = "first_pulse_success_seen"
        const val KEY_SEEN_HELP_HINT_IDS = "seen_help_hint_ids"
    }
}
