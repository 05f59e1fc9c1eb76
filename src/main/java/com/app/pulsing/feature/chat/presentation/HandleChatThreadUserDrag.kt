/*
 * Reads the current drag callback and calls it only when a drag starts. Stop, cancel and all other
 * interactions are ignored.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.runtime.State

internal suspend fun handleChatThreadUserDrag(
    interaction: Interaction,
    currentOnUserDrag: State<() -> Unit>,
) {
    if (interaction is DragInteraction.Start) {
        currentOnUserDrag.value()
    }
}
