/*
 * Ten failure kinds, covering transport, session, lookup, cursor, watermark and payload problems.
 */
package com.app.pulsing.core.pulsefeed

enum class PulseFeedFailureKind {
    Network,
    Timeout,
    SessionExpired,
    Suspended,
    NotFound,
    Conflict,
    InvalidCursor,
    InvalidWatermark,
    InvalidPayload,
    Unknown,
}
