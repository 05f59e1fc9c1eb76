/*
 * Immutable snapshot of user settings; a fresh instance means English, system theme, no locked
 * language, no completed steps and no seen ids.
 */
package com.app.pulsing.core.common

data class AppPreferences(
    val language: AppLanguage = AppLanguage.English,
    val themeMode: ThemeMode = ThemeMode.System,
    val lockedLanguage: AppLanguage? = null,
    val hasCompletedWalkthrough: Boolean = false,
    val hasSeenVerifyPrompt: Boolean = false,
    val firstPulseSuccessAccountIds: Set<String> = emptySet(),
    val seenHelpHintIds: Set<String> = emptySet()
)
