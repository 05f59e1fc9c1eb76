package com.app.pulsing.feature.chat.presentation

/**
 * Labels the sender of a quoted message from role strings. A "peer" reference gives Peer. A "self"
 * reference gives MyMessage when the replier is "peer", otherwise Me. Any other or null reference
 * gives Unknown.
 */
enum class ChatReplyAttribution {
    Me,
    MyMessage,
    Peer,
    Unknown,
    ;

    companion object {
        fun resolve(
            replyingSenderRole: String,
            referencedSenderRole: String?,
        ): ChatReplyAttribution {
            return when {
                referencedSenderRole == "peer" -> {
                    Peer
                }

                referencedSenderRole == "self" -> {
                    if (replyingSenderRole == "peer") MyMessage else Me
                }

                else -> {
                    Unknown
                }
            }
        }
    }
}
