/*
 * Lists the three user actions the home screen sends to its handler.
 */
package com.app.pulsing.feature.pulse.presentation.home

sealed interface PulseHomeAction {
    data object CreatePulse : PulseHomeAction
    data object OpenNotifications : PulseHomeAction
    data object UpgradeSubscription : PulseHomeAction
}
