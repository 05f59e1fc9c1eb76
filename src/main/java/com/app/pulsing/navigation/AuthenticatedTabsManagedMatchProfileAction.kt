/*
 * Function object that passes each string id unchanged to navigator.openManagedMatchProfile and
 * keeps no state besides the navigator.
 */
package com.app.pulsing.navigation

private class AuthenticatedTabsManagedMatchProfileAction(
    private val navigator: MainTabNavigator
) : (String) -> Unit {
    override fun invoke(id: String) {
        navigator.openManagedMatchProfile(id)
    }
}
