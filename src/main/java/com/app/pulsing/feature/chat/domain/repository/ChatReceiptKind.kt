/*
 * Receipt kinds, each paired in wireValue with its lowercase string form.
 */
package com.app.pulsing.feature.chat.domain.repository

enum class ChatReceiptKind(val wireValue: String) {
    Delivered("delivered"),
    Seen("seen"),
}
