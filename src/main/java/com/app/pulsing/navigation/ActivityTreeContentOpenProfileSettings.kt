/*
 * Adapts a navigator into a no-argument callback that opens profile settings.
 */
package com.app.pulsing.navigation

internal class ActivityTreeContentOpenProfileSettings(
    private val navigator: MainTabNavigator,
) : () -> Unit {
    override fun invoke() = navigator.openProfileSettings()
}
