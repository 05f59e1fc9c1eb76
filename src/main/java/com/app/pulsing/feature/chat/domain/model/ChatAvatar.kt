/*
 * Pairs an avatar kind with an image URL that is null unless given.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatAvatar(
    val kind: ChatAvatarKind,
    val url: String? = null
)
