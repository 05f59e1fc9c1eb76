/*
 * Adapts navigator.openUserProfile to a plain String callback.
 */
package com.app.pulsing.navigation

private class OpenUserProfileRef1(private val navigator: MainTabNavigator) : (String) -> Unit {
    override fun invoke(p1: String) = navigator.openUserProfile(p1)
}
