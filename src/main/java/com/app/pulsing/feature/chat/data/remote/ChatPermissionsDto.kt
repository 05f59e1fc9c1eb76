/*
 * Bundles five chat permission flags with two nullable strings for a send restriction reason and
 * its message key.
 */
package com.app.pulsing.feature.chat.data.remote

data class ChatPermissionsDto(
    val canSend: Boolean,
    val canSendInitial: Boolean,
    val canReply: Boolean,
    val canBlock: Boolean,
    val canUnblock: Boolean,
    val sendRestrictionReason: String?,
    val restrictionMessageKey: String?,
)
