'use strict';
// How users appear to each other: relationship checks and the shared owner/identity shapes.
const { db, iso, now } = require('./store');
const { tierOf } = require('./tiers');

const verificationOf = (u) => {
  const level = (u.verification && u.verification.level) || 'none';
  return { level, badge: level === 'level_2' ? 'gold' : level === 'level_1' ? 'blue' : 'none' };
};
const activeVibe = (u) => (u.vibe && u.vibe.expiresAt > now() ? { text: u.vibe.text, expiresAt: iso(u.vibe.expiresAt) } : null);
const imageUrl = (u) => (u.profile.image ? u.profile.image.url : null);
const isActiveUser = (u) => !!u && u.status === 'active';

function connectionBetween(a, b) {
  for (const c of db.connections.values()) {
    if ((c.userA === a && c.userB === b) || (c.userA === b && c.userB === a)) return c;
  }
  return null;
}
const isConnected = (a, b) => !!connectionBetween(a, b);
const blockedEitherWay = (a, b) => db.blocks.has(`${a}|${b}`) || db.blocks.has(`${b}|${a}`);

// Full profile access: self, public profiles, or connections.
const hasFullAccess = (viewerId, owner) => viewerId === owner.id || owner.profile.visibility === 'public' || isConnected(viewerId, owner.id);

// Pulse feed owner (PulseFeedJson toOwner).
function feedOwner(viewerId, owner) {
  const o = { id: owner.id, username: owner.profile.username, visibility: owner.profile.visibility, verification: verificationOf(owner) };
  if (hasFullAccess(viewerId, owner)) {
    Object.assign(o, { access: 'full', displayName: owner.profile.displayName, imageUrl: imageUrl(owner), vibe: activeVibe(owner) });
  } else o.access = 'private_preview';
  return o;
}

// Whether a viewer may see a given pulse of this owner at all (private profiles: connections only,
// and only when the owner lets connections see private pulses).
function canSeePulsesOf(viewerId, owner) {
  if (viewerId === owner.id) return true;
  if (blockedEitherWay(viewerId, owner.id)) return false;
  if (owner.profile.visibility === 'public') return true;
  return isConnected(viewerId, owner.id) && owner.profile.connectionsCanSeePrivatePulses;
}

const subscriptionJson = (u) => ({ tier: tierOf(u) });

module.exports = { verificationOf, activeVibe, imageUrl, isActiveUser, connectionBetween, isConnected, blockedEitherWay, hasFullAccess, feedOwner, canSeePulsesOf, subscriptionJson };
