/*
 * Sorts discovery repository failures into twelve coarse kinds that carry no server error code or
 * details.
 */
package com.app.pulsing.feature.discover.domain.repository

/** Discovery repository error kind. */
enum class DiscoveryFailureKind {
  Network,
  Timeout,
  SessionExpired,
  Suspended,
  Forbidden,
  PaidAccessRequired,
  NotFound,
  Conflict,
  InvalidRequest,
  InvalidPayload,
  Unavailable,
  Unknown,
}
