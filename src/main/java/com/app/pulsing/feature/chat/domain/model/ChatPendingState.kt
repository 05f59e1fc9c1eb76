/*
 * Lists the four states a ChatPendingMessage's state field can hold.
 */
package com.app.pulsing.feature.chat.domain.model

enum class ChatPendingState { Sending, WaitingToRetry, Committed, FailedPermanently }
