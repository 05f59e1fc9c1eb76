package com.app.pulsing.feature.chat.domain.model

enum class ChatSendRestriction {
    None,
    BlockedBoth,
    BlockedByMe,
    BlockedByPeer,
    WaitingForReply,
    InitiationQuotaReached,
    PeerUnavailable,
    Unknown
}
