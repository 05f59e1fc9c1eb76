/*
 * Adapts a navigator into a user-id callback that starts chat initiation with that user.
 */
package com.app.pulsing.navigation

internal class ActivityTreeContentOpenChatInitiation(
    private val navigator: MainTabNavigator,
) : (String) -> Unit {
    override fun invoke(userId: String) = navigator.openChatInitiation(userId)
}
