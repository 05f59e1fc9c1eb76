/*
 * Three message delivery stages, declared in the order Sent, Delivered, Seen.
 */
package com.app.pulsing.feature.chat.domain.model

enum class ChatDeliveryState { Sent, Delivered, Seen }
