/*
 * Collects chat permission flags; every flag defaults to false and sendRestriction to None, so a
 * default instance grants nothing.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatPermissions(
    val canSend: Boolean = false,
    val canSendInitial: Boolean = false,
    val canReply: Boolean = false,
    val canBlock: Boolean = false,
    val canUnblock: Boolean = false,
    val sendRestriction: ChatSendRestriction = ChatSendRestriction.None,
    val restrictionMessageKey: String? = null
)
