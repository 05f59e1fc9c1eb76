/*
 * Adapts navigator.openUserReport to a plain String callback.
 */
package com.app.pulsing.navigation

private class OpenUserReportRef1(private val navigator: MainTabNavigator) : (String) -> Unit {
    override fun invoke(p1: String) = navigator.openUserReport(p1)
}
