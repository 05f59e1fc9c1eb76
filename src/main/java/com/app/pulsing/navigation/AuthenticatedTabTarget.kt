/*
 * Pairs a tab with an optional destination inside it; data-class equality compares both fields.
 */
package com.app.pulsing.navigation

private data class AuthenticatedTabTarget(
    val tab: MainTab,
    val destination: MainTabDestination?
)
