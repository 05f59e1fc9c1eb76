package com.app.pulsing.feature.settings.presentation.profile

/**
 * Resolves a string resource id, with optional format arguments, to text.
 */
private interface ProfileSettingsStrings {
    fun get(resource: Int, vararg formatArgs: Any): String
}
