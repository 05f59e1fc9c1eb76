/*
 * Pairs a visibility epoch with the sequence after which history starts.
 */
package com.app.pulsing.feature.chat.data.remote

data class ChatViewerVisibilityDto(
    val visibilityEpoch: Long,
    val historyStartsAfterSequence: Long
)
