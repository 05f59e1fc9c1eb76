/*
 * Bundles five text labels for the main navigation chrome into one value.
 */
package com.app.pulsing.navigation

internal data class MainNavigationCopy(
    val settings: String,
    val notifications: String,
    val upgrade: String,
    val help: String,
    val back: String,
)
