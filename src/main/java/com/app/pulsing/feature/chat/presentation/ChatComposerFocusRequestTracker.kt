package com.app.pulsing.feature.chat.presentation

/**
 * Accepts a focus request only when its revision is newer than the last one seen.
 *
 * The tracker is seeded with an initial revision; requests at or below the
 * last seen revision are suppressed.
 */
internal class ChatComposerFocusRequestTracker(initialRevision: Long) {
    private var handledRevision = initialRevision

    fun consume(revision: Long): Boolean {
        if (revision <= handledRevision) {
            // An older revision is suppressed but still lowers the mark, so after seeing 5,
            // consume(3) is false and consume(4) is then true.
            handledRevision = revision
            return false
        }

        handledRevision = revision
        return true
    }
}
