/*
 * Holds a chat policy result: block flags in both directions plus revision counters.
 */
package com.app.pulsing.feature.chat.data.remote

data class ChatPolicyResultDto(
    val updated: Boolean,
    val replayed: Boolean,
    val policyRevision: Long,
    val blockedByMe: Boolean,
    val blockedByPeer: Boolean,
    val chatSyncRevision: Long,
)
