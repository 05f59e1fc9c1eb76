/*
 * Two draft errors: too large, or an invalid control character.
 */
package com.app.pulsing.feature.chat.presentation

enum class ChatDraftError {
    TooLarge,
    InvalidControlCharacter
}
