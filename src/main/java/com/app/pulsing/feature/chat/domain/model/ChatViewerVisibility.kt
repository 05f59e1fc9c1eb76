/*
 * Visibility epoch paired with the sequence after which viewer history begins.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatViewerVisibility(
    val visibilityEpoch: Long,
    val historyStartsAfterSequence: Long
)
