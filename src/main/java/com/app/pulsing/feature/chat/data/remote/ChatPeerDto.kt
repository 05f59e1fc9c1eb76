package com.app.pulsing.feature.chat.data.remote

/**
 * Peer contract returned by chat list / detail / header.
 *
 *  - [Full] carries an optional display name and username.
 *  - [PrivatePreview] carries a username **only**, with no display name.
 *  - [Unavailable] / [Deleted] carry a display label instead of a name.
 *
 * Every variant carries a non-null [avatar].
 */
sealed interface ChatPeerDto {
    val userId: String
    val avatar: ChatAvatarDto

    /**
     * Same fields as Unavailable, so only the variant type tells the two apart.
     */
    data class Deleted(
        override val userId: String,
        val displayLabel: String,
        override val avatar: ChatAvatarDto,
        val accountStatus: String,
    ) : ChatPeerDto

    /**
     * Both names are nullable, so a Full peer may carry neither; display code cannot assume either
     * is present.
     */
    data class Full(
        override val userId: String,
        val displayName: String?,
        val username: String?,
        override val avatar: ChatAvatarDto,
        val visibility: String,
        val connectionStatus: String,
        val subscriptionTier: String,
        val verificationLevel: String,
        val accountStatus: String,
    ) : ChatPeerDto

    /**
     * This is the only variant without an accountStatus.
     */
    data class PrivatePreview(
        override val userId: String,
        val username: String?,
        override val avatar: ChatAvatarDto,
        val visibility: String,
        val connectionStatus: String,
        val subscriptionTier: String,
        val verificationLevel: String,
    ) : ChatPeerDto

    data class Unavailable(
        override val userId: String,
        val displayLabel: String,
        override val avatar: ChatAvatarDto,
        val accountStatus: String,
    ) : ChatPeerDto
}
