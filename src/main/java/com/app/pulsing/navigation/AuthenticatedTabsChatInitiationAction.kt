/*
 * Function object that passes each string id unchanged to navigator.openChatInitiation and keeps
 * no state besides the navigator.
 */
package com.app.pulsing.navigation

private class AuthenticatedTabsChatInitiationAction(
    private val navigator: MainTabNavigator
) : (String) -> Unit {
    override fun invoke(id: String) {
        navigator.openChatInitiation(id)
    }
}
