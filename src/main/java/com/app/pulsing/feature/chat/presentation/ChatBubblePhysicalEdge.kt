/*
 * Two fixed physical sides, Left and Right, for a chat bubble edge.
 */
package com.app.pulsing.feature.chat.presentation

enum class ChatBubblePhysicalEdge {
    Left,
    Right
}
