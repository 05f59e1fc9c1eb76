/*
 * Two first-contact notice states for a chat: Received or Waiting.
 */
package com.app.pulsing.feature.chat.presentation

enum class ChatFirstContactNotice {
    Received,
    Waiting
}
