/*
 * Keeps the last destination passed to update; value stays null until the first call.
 */
package com.app.pulsing.navigation

internal class MainTabDestinationHolder {
    var value: MainTabDestination? = null
        private set

    fun update(destination: MainTabDestination) {
        value = destination
    }
}
