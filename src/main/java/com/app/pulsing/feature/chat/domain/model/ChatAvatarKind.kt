/*
 * An avatar is one of three kinds: original, blurred derivative, or placeholder.
 */
package com.app.pulsing.feature.chat.domain.model

enum class ChatAvatarKind { Original, BlurredDerivative, Placeholder }
