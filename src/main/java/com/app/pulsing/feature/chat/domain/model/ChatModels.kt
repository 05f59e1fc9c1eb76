/*
 * Declares the chat contract version as the compile-time constant 1.
 */
package com.app.pulsing.feature.chat.domain.model

const val CHAT_CONTRACT_VERSION = 1
