'use strict';
// Subscription tiers and what each one allows (SubscriptionAccess.entitlements).
const ENTITLEMENTS = {
  free: { send_pulse: true, connect_with_others: true, same_goal_suggestions: true, active_pulses_per_goal_branch: 1, rolling_24h_pulse_limit: 3, rolling_24h_conversation_initiation_limit: 3, smart_matching: false, goal_discovery: false, business_pulse: false, distinct_pulse_display: false, audience_targeting: false },
  featured: { send_pulse: true, connect_with_others: true, same_goal_suggestions: true, active_pulses_per_goal_branch: 3, rolling_24h_pulse_limit: 10, rolling_24h_conversation_initiation_limit: 10, smart_matching: true, goal_discovery: true, business_pulse: true, distinct_pulse_display: true, audience_targeting: false },
  gold: { send_pulse: true, connect_with_others: true, same_goal_suggestions: true, active_pulses_per_goal_branch: 5, rolling_24h_pulse_limit: 30, rolling_24h_conversation_initiation_limit: 20, smart_matching: true, goal_discovery: true, business_pulse: true, distinct_pulse_display: true, audience_targeting: true },
};
const TIERS = ['free', 'featured', 'gold'];

// The user's tier now (a paid subscription past expiresAt falls back to free).
function tierOf(user) {
  const s = user.subscription;
  if (s.tier !== 'free' && s.expiresAt && s.expiresAt <= Date.now()) {
    Object.assign(s, { tier: 'free', cycle: 'none', productKey: 'free', provider: null, startsAt: null, expiresAt: null, origin: 'default', entitlementId: null });
  }
  return s.tier;
}
const entitlementsOf = (user) => ENTITLEMENTS[tierOf(user)];

module.exports = { ENTITLEMENTS, TIERS, tierOf, entitlementsOf };
