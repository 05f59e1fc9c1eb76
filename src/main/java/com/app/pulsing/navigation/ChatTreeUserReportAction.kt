/*
 * Function object that passes each string id unchanged to navigator.openUserReport and keeps no
 * state besides the navigator.
 */
package com.app.pulsing.navigation

internal class ChatTreeUserReportAction(
    private val navigator: MainTabNavigator
) : (String) -> Unit {
    override fun invoke(id: String) {
        navigator.openUserReport(id)
    }
}
