package com.app.pulsing.feature.chat.data.remote

data class ChatCategoryPathItemDto(
    val id: String,
    val title: String
)
