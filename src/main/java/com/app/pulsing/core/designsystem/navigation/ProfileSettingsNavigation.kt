package com.app.pulsing.core.designsystem.navigation

/**
 * Callback that opens profile settings; a lambda can implement it.
 */
fun interface ProfileSettingsNavigation {
    fun openProfileSettings()
}
