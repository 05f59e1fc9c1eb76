/*
 * Function object that passes each string id unchanged to
 * navigator.openActivityConnectionRequestProfile and keeps no state besides the navigator.
 */
package com.app.pulsing.navigation

internal class ChatTreeSecondActivityConnectionProfileAction(
    private val navigator: MainTabNavigator
) : (String) -> Unit {
    override fun invoke(id: String) {
        navigator.openActivityConnectionRequestProfile(id)
    }
}
