/*
 * Tracks whether the chat should stay pinned to the bottom while the keyboard opens; each event
 * returns a new copy.
 */
package com.app.pulsing.feature.chat.presentation

internal data class ChatKeyboardBottomAnchor(
    val keepBottomVisible: Boolean = false,
) {
    /**
     * Pinning starts only if the list is already at the bottom when focus arrives.
     */
    fun onComposerFocusChanged(focused: Boolean, isAtBottom: Boolean): ChatKeyboardBottomAnchor =
        copy(keepBottomVisible = focused && isAtBottom)

    fun onUserDrag(): ChatKeyboardBottomAnchor =
        copy(keepBottomVisible = false)

    fun onImeClosed(): ChatKeyboardBottomAnchor =
        copy(keepBottomVisible = false)

    fun shouldScroll(imeBottomPx: Int): Boolean =
        keepBottomVisible && imeBottomPx > 0
}
