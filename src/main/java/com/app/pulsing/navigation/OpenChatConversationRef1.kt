/*
 * Adapts navigator.openChatConversation to a plain String callback.
 */
package com.app.pulsing.navigation

private class OpenChatConversationRef1(private val navigator: MainTabNavigator) : (String) -> Unit {
    override fun invoke(p1: String) = navigator.openChatConversation(p1)
}
