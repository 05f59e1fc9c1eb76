/*
 * Describes a chat peer; only userId, kind and avatar must be given, and every other field
 * defaults to null.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatPeer(
    val userId: String,
    val kind: ChatPeerKind,
    val displayName: String? = null,
    val displayLabel: String? = null,
    val username: String? = null,
    val avatar: ChatAvatar,
    val visibility: String? = null,
    val connectionStatus: String? = null,
    val subscriptionTier: String? = null,
    val verificationLevel: String? = null,
    val accountStatus: String? = null
) {
    /**
     * Reads avatar.url on each access rather than keeping its own copy.
     */
    val imageUrl: String? get() = avatar.url
}
