/*
 * Plain value pairing app visibility with the current surface key.
 */
package com.app.pulsing.notifications

internal data class PushPresentationSnapshot(
    val appVisible: Boolean,
    val surface: String?
)
