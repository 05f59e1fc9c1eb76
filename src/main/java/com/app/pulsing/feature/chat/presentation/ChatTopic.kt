/*
 * Declares four chat topic values visible only within this module.
 */
package com.app.pulsing.feature.chat.presentation

internal enum class ChatTopic { Conversation, Career, Experience, Default }
