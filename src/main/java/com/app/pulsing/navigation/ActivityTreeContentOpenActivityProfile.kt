/*
 * Adapts a navigator into a user-id callback that opens that user's activity profile.
 */
package com.app.pulsing.navigation

internal class ActivityTreeContentOpenActivityProfile(
    private val navigator: MainTabNavigator,
) : (String) -> Unit {
    override fun invoke(userId: String) = navigator.openActivityProfile(userId)
}
