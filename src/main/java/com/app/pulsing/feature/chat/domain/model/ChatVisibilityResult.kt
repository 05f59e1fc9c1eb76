/*
 * Immutable outcome of a visibility operation: updated, replayed and hidden flags, with the
 * resulting revisions and history start.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatVisibilityResult(
    val updated: Boolean,
    val replayed: Boolean,
    val hidden: Boolean,
    val memberRevision: Long,
    val visibilityEpoch: Long,
    val historyStartsAfterSequence: Long,
    val chatSyncRevision: Long,
    val summaryRevision: Long
)
