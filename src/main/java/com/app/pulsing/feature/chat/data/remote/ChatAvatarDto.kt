package com.app.pulsing.feature.chat.data.remote

sealed interface ChatAvatarDto {
    data class Original(val url: String) : ChatAvatarDto
    data class BlurredDerivative(val url: String) : ChatAvatarDto
    data object Placeholder : ChatAvatarDto
}
