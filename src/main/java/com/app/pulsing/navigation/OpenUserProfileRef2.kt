/*
 * Another String callback forwarding to navigator.openUserProfile, same behavior.
 */
package com.app.pulsing.navigation

private class OpenUserProfileRef2(private val navigator: MainTabNavigator) : (String) -> Unit {
    override fun invoke(p1: String) = navigator.openUserProfile(p1)
}
