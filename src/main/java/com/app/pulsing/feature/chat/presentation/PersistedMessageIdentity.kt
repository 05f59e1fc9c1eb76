/*
 * Keys a persisted message by its id, sequence number and peer flag.
 */
package com.app.pulsing.feature.chat.presentation

internal data class PersistedMessageIdentity(
    val messageId: String,
    val sequence: Long,
    val isPeer: Boolean,
)
