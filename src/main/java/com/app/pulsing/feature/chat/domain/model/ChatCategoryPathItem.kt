package com.app.pulsing.feature.chat.domain.model

data class ChatCategoryPathItem(
    val id: String,
    val title: String
)
