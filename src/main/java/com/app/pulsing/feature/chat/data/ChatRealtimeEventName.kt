/*
 * Names the realtime chat events that ChatRealtimePayloadDecoder.decode dispatches on.
 */
package com.app.pulsing.feature.chat.data

enum class ChatRealtimeEventName {
    MessageCreated,
    ReceiptUpdated,
    BadgeUpdated,
    ConversationInvalidated,
    PolicyInvalidated,
}
