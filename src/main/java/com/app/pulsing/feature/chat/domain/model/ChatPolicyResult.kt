/*
 * Immutable result bundling two block flags with policy and chat sync revision numbers.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatPolicyResult(
    val updated: Boolean,
    val replayed: Boolean,
    val policyRevision: Long,
    val blockedByMe: Boolean,
    val blockedByPeer: Boolean,
    val chatSyncRevision: Long
)
