/*
 * Adapts a navigator into a user-id callback that opens that user's connection-request profile.
 */
package com.app.pulsing.navigation

internal class ActivityTreeContentOpenActivityConnectionRequestProfile(
    private val navigator: MainTabNavigator,
) : (String) -> Unit {
    override fun invoke(userId: String) = navigator.openActivityConnectionRequestProfile(userId)
}
