/*
 * Data class holding updated, replayed and hidden flags plus member, chat sync and summary
 * revisions and visibility bounds.
 */
package com.app.pulsing.feature.chat.data.remote

data class ChatVisibilityResultDto(
    val updated: Boolean,
    val replayed: Boolean,
    val hidden: Boolean,
    val memberRevision: Long,
    val visibilityEpoch: Long,
    val historyStartsAfterSequence: Long,
    val chatSyncRevision: Long,
    val summaryRevision: Long
)
