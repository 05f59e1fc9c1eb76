/*
 * Gives ChatInitiation its two modes, New and Existing.
 */
package com.app.pulsing.feature.chat.domain.model

enum class ChatInitiationMode {
    New,
    Existing
}
