/*
 * Immutable value holding a push's sequence number, title, body and optional navigation target.
 */
package com.app.pulsing.notifications

data class ForegroundPushPresentation(
    val sequence: Long,
    val title: String,
    val body: String,
    val navigation: PushNavigationIntent?,
)
