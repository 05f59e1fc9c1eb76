/*
 * Lists the four kinds a ChatPeer's kind field can hold.
 */
package com.app.pulsing.feature.chat.domain.model

enum class ChatPeerKind { Full, PrivatePreview, Deleted, Unavailable }
