package com.app.pulsing.navigation

/**
 * Passes the reported user's id through to navigator unchanged.
 */
private class ChatTreeUserReportAction(
    private val navigator: MainTabNavigator
) : (String) -> Unit {
    override fun invoke(id: String) {
        navigator.openUserReport(id)
    }
}
