/*
 * Holds server error-code strings as compile-time constants, so matching a response's code against
 * them is plain string equality.
 */
package com.app.pulsing.feature.discover.domain.repository

/**
 * Canonical server error-code catalog for discovery and adjacent flows.
 */
object DiscoveryErrorCode {
  const val ViewerContextChanged = "errors.discovery.viewer_context_changed"
  /**
   * Not discovery-scoped: this code and the auth and billing codes below live under other
   * namespaces.
   */
  const val ValidationFailed = "errors.validation_failed"
  const val InvalidCursor = "errors.discovery.invalid_cursor"
  const val GoalNotFound = "errors.discovery.goal_not_found"
  const val GoalPathNotFound = "errors.discovery.goal_path_not_found"
  const val GoalPathInvalid = "errors.discovery.goal_path_invalid"
  const val GoalDepthInvalid = "errors.discovery.goal_depth_invalid"
  const val GoalPathDepthInvalid = "errors.discovery.goal_path_depth_invalid"
  const val AccountSuspended = "errors.auth.account_suspended"
  const val OnboardingIncomplete = "errors.auth.onboarding_incomplete"
  /**
   * The wire string marks this capacity limit as temporary, though the constant name leaves that
   * out.
   */
  const val MapCapacityExceeded = "errors.discovery.map_capacity_temporarily_exceeded"
  const val PaidAccessRequired = "errors.billing.goal_discovery_requires_paid"
}
