/*
 * Lists the four states the chat realtime transport can report.
 */
package com.app.pulsing.feature.chat.domain.realtime

enum class ChatRealtimeTransport {
    Stopped,
    Negotiating,
    Ready,
    Fallback,
}
