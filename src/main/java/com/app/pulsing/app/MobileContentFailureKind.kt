/*
 * Failure categories for mobile content fetches, carried by MobileContentOutcome.Failure.
 */
package com.app.pulsing.app

internal enum class MobileContentFailureKind {
    NoConnection,
    Timeout,
    InvalidPayload,
    Other,
}
