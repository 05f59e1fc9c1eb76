/*
 * Intents the friend pulses screen emits: refresh and load more.
 */
package com.app.pulsing.feature.pulse.presentation.friends

sealed interface FriendPulsesAction {
  data object Refresh : FriendPulsesAction

  data object LoadMore : FriendPulsesAction
}
