/*
 * A third String callback forwarding to navigator.openUserProfile, identical.
 */
package com.app.pulsing.navigation

private class OpenUserProfileRef3(private val navigator: MainTabNavigator) : (String) -> Unit {
    override fun invoke(p1: String) = navigator.openUserProfile(p1)
}
