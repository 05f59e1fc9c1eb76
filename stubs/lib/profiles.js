'use strict';
// Profiles, editing, vibe, connections (requests, accept, reject, delete) and user reports.
const { fail, badRequest, notFound, conflict } = require('./http');
const { db, oid, iso, now, nextSeq, page, requireString, requireEnum, isOid } = require('./store');
const auth = require('./auth');
const users = require('./users');
const pulses = require('./pulses');
const { toGregorian, ageOn } = require('./dates');
const realtime = require('./realtime');

const QUOTAS = { username: { limit: 2, windowMs: 30 * 24 * 3600e3 }, bio: { limit: 10, windowMs: 24 * 3600e3 } };
const REPORT_REASONS = ['abusive_language', 'harassment_or_threat', 'sexual_content', 'spam_or_unsolicited', 'impersonation_or_fraud', 'other'];

function quota(user, kind) {
  const q = QUOTAS[kind];
  const log = user.quotaLog[kind] = user.quotaLog[kind].filter((t) => t > now() - q.windowMs);
  return { limit: q.limit, used: log.length, remaining: Math.max(0, q.limit - log.length), resetAt: iso((log[0] || now()) + q.windowMs) };
}
function useQuota(user, kind) {
  if (quota(user, kind).remaining <= 0) fail(429, `errors.profile.${kind}_change_limit_reached`, `You cannot change your ${kind} again yet.`, { resetAt: quota(user, kind).resetAt }, { 'Retry-After': String(Math.ceil((Date.parse(quota(user, kind).resetAt) - now()) / 1000)) });
  user.quotaLog[kind].push(now());
}

const linksJson = (u) => ({ defaults: auth.linksDefaults(u), custom: u.profile.customLinks.map((c) => ({ id: c.id, key: 'custom', name: c.name, value: c.value })) });
const activePulseCount = (u) => [...db.pulses.values()].filter((p) => p.userId === u.id && !p.deleted && p.status === 'active').length;
const connectionCount = (u) => [...db.connections.values()].filter((c) => c.userA === u.id || c.userB === u.id).length;

function identityJson(u) {
  const p = u.profile;
  return {
    id: u.id, displayName: p.displayName, username: p.username, imageUrl: users.imageUrl(u), bio: p.bio, visibility: p.visibility,
    links: linksJson(u), verification: users.verificationOf(u), subscription: users.subscriptionJson(u),
    connectionCount: connectionCount(u), activePulseCount: activePulseCount(u), vibe: users.activeVibe(u),
  };
}

function pendingRequest(from, to) {
  for (const r of db.connectionRequests.values()) if (r.status === 'pending' && r.fromUserId === from && r.toUserId === to) return r;
  return null;
}

function relationship(viewerId, targetId) {
  const A = (s, a, r, d) => ({ sendRequest: s, acceptRequest: a, rejectRequest: r, disconnect: d });
  if (viewerId === targetId) return { status: 'self', requestId: null, connectionId: null, allowedActions: A(false, false, false, false) };
  const c = users.connectionBetween(viewerId, targetId);
  if (c) return { status: 'connected', requestId: null, connectionId: c.id, allowedActions: A(false, false, false, true) };
  const out = pendingRequest(viewerId, targetId);
  if (out) return { status: 'outgoing_pending', requestId: out.id, connectionId: null, allowedActions: A(false, false, false, false) };
  const inc = pendingRequest(targetId, viewerId);
  if (inc) return { status: 'incoming_pending', requestId: inc.id, connectionId: null, allowedActions: A(false, true, true, false) };
  const blocked = users.blockedEitherWay(viewerId, targetId);
  return { status: 'none', requestId: null, connectionId: null, allowedActions: A(!blocked, false, false, false) };
}

function visibleUser(viewer, id) {
  const u = db.users.get(id);
  if (!u || u.status !== 'active' || !u.onboarding.completed || (u.id !== viewer.id && users.blockedEitherWay(viewer.id, u.id))) notFound('Profile', 'errors.profile.not_found');
  return u;
}

function profilePulses(ctx, owner) {
  if (!users.canSeePulsesOf(ctx.user.id, owner)) return { items: [], nextCursor: null, visibilityReason: 'private_pulses_hidden' };
  const list = [...db.pulses.values()].filter((p) => p.userId === owner.id && !p.deleted && p.status === 'active').sort((a, b) => b.seq - a.seq);
  const pg = page(list, ctx.query, 20, 50, 'errors.profile.invalid_cursor');
  return { items: pg.items.map((p) => ({ id: p.id, categorySnapshot: pulses.categorySnapshot(ctx, p), features: pulses.featuresFull(ctx, p) })), nextCursor: pg.nextCursor };
}

function editorJson(u) {
  const p = u.profile; const locked = u.verification.level === 'level_2';
  return {
    phoneE164: u.phoneE164,
    profile: {
      displayName: p.displayName, username: p.username, image: p.image ? { url: p.image.url } : null, gender: p.gender, birthDate: p.birthDate, bio: p.bio,
      visibility: p.visibility, connectionsCanSeePrivatePulses: p.connectionsCanSeePrivatePulses, links: linksJson(u),
    },
    editable: { phone: false, displayName: !locked, username: quota(u, 'username').remaining > 0, gender: !locked, birthDate: !locked, bio: quota(u, 'bio').remaining > 0, links: true, visibility: true, profileImage: true },
    identityLock: { locked, reason: locked ? 'verified_identity' : null, lockedAt: locked && u.verification.verifiedAt ? iso(u.verification.verifiedAt) : null },
    quotas: { username: quota(u, 'username'), bio: quota(u, 'bio') },
  };
}
const ensureUnlocked = (u) => { if (u.verification.level === 'level_2') conflict('errors.auth.verified_identity_locked', 'Your verified identity cannot be changed.'); };

function connect(a, b) {
  const c = { id: oid(), userA: a, userB: b, connectedAt: now() };
  db.connections.set(c.id, c);
  return c;
}

function register(r) {
  r.get('/api/v1/me/profile-summary', (ctx) => ({ profile: identityJson(ctx.user), relationship: relationship(ctx.user.id, ctx.user.id) }));
  r.get('/api/v1/me/vibe', (ctx) => ({ vibe: users.activeVibe(ctx.user) }));
  r.put('/api/v1/me/vibe', (ctx) => {
    const text = requireString(ctx.body.text, 'text', { min: 3, max: 60 });
    ctx.user.vibe = { text, expiresAt: now() + 24 * 3600e3 };
    return { vibe: users.activeVibe(ctx.user) };
  });
  r.get('/api/v1/me/profile/edit', (ctx) => editorJson(ctx.user));

  r.get('/api/v1/profiles/:userId', (ctx) => {
    const u = visibleUser(ctx.user, ctx.params.userId);
    const rel = relationship(ctx.user.id, u.id);
    if (!users.hasFullAccess(ctx.user.id, u)) {
      return { access: 'private_preview', relationship: rel, profile: { id: u.id, username: u.profile.username, visibility: u.profile.visibility, verification: users.verificationOf(u), subscription: users.subscriptionJson(u) } };
    }
    return { access: 'full', relationship: rel, profile: identityJson(u), pulses: profilePulses(ctx, u) };
  });

  r.patch('/api/v1/me/profile/identity', (ctx) => {
    const b = ctx.body; const p = ctx.user.profile;
    if (b.displayName === undefined && b.username === undefined) badRequest('Nothing to change.');
    if (b.displayName !== undefined) { ensureUnlocked(ctx.user); p.displayName = requireString(b.displayName, 'displayName', { max: 80 }); }
    if (b.username !== undefined && b.username !== p.username) { auth.validateUsername(ctx.user, b.username); useQuota(ctx.user, 'username'); p.username = b.username; }
    return { $data: editorJson(ctx.user), $message: ctx.lan === 'en' ? 'Profile updated.' : 'پروفایل به‌روز شد.' };
  });
  r.patch('/api/v1/me/profile/gender', (ctx) => { ensureUnlocked(ctx.user); ctx.user.profile.gender = requireEnum(ctx.body.gender, 'gender', ['male', 'female']); return editorJson(ctx.user); });
  r.patch('/api/v1/me/profile/birth-date', (ctx) => {
    ensureUnlocked(ctx.user);
    const bd = ctx.body.birthDate || {};
    const g = toGregorian(bd.date, bd.calendar);
    const age = ageOn(g);
    if (age < 18 || age > 100) badRequest('You must be at least 18.', { field: 'birthDate' });
    ctx.user.profile.birthDate = g;
    return editorJson(ctx.user);
  });
  r.patch('/api/v1/me/profile/bio', (ctx) => {
    const bio = requireString(ctx.body.bio, 'bio', { min: 10, max: 150 });
    useQuota(ctx.user, 'bio');
    ctx.user.profile.bio = bio;
    return editorJson(ctx.user);
  });
  r.put('/api/v1/me/profile/links', (ctx) => {
    const links = ctx.body.links;
    if (!links || typeof links !== 'object') badRequest('links is required.', { field: 'links' });
    const defaults = auth.validateLinks(links, { allowNull: true });
    const custom = links.custom == null ? [] : links.custom;
    if (!Array.isArray(custom) || custom.length > 5) badRequest('custom links: at most 5.', { field: 'links.custom' });
    const existing = new Map(ctx.user.profile.customLinks.map((c) => [c.id, c]));
    const next = custom.map((c) => ({
      id: c && c.id && existing.has(c.id) ? c.id : oid(), name: requireString(c && c.name, 'custom.name', { max: 40 }), value: requireString(c && c.value, 'custom.value', { max: 200 }),
    }));
    ctx.user.profile.links = defaults;
    ctx.user.profile.customLinks = next;
    return editorJson(ctx.user);
  });
  r.del('/api/v1/me/profile-image', (ctx) => {
    const img = ctx.user.profile.image;
    if (img) db.media.delete(img.key);
    ctx.user.profile.image = null;
    return { removed: !!img };
  });

  r.get('/api/v1/me/connections', (ctx) => {
    const list = [...db.connections.values()].filter((c) => c.userA === ctx.user.id || c.userB === ctx.user.id).sort((a, b) => b.connectedAt - a.connectedAt)
      .map((c) => ({ c, u: db.users.get(c.userA === ctx.user.id ? c.userB : c.userA) })).filter((x) => users.isActiveUser(x.u));
    const pg = page(list, ctx.query, 20, 50, 'errors.profile.invalid_cursor');
    return {
      items: pg.items.map(({ c, u }) => ({
        connectionId: c.id, connectedAt: iso(c.connectedAt),
        user: { id: u.id, displayName: u.profile.displayName, username: u.profile.username, imageUrl: users.imageUrl(u), visibility: u.profile.visibility, bio: u.profile.bio, verification: users.verificationOf(u), subscription: users.subscriptionJson(u), activePulseCount: activePulseCount(u), vibe: users.activeVibe(u) },
      })),
      nextCursor: pg.nextCursor,
    };
  });

  r.post('/api/v1/connections/requests', (ctx) => {
    const target = visibleUser(ctx.user, ctx.body.targetUserId);
    if (target.id === ctx.user.id) badRequest('You cannot connect with yourself.');
    const rel = relationship(ctx.user.id, target.id);
    if (rel.status === 'connected') conflict('errors.connections.already_connected', 'You are already connected.');
    if (rel.status === 'outgoing_pending') conflict('errors.connections.request_pending', 'Your request is already pending.');
    if (rel.status === 'incoming_pending') {
      const inc = db.connectionRequests.get(rel.requestId);
      inc.status = 'accepted'; inc.respondedAt = now();
      connect(inc.fromUserId, inc.toUserId);
      realtime.notificationsInvalidated(target.id, ['navbar']);
      return { $data: { relationship: relationship(ctx.user.id, target.id) }, $message: ctx.lan === 'en' ? 'You are now connected.' : 'ارتباط برقرار شد.' };
    }
    const req = { id: oid(), fromUserId: ctx.user.id, toUserId: target.id, status: 'pending', createdAt: now(), isRead: false, seq: nextSeq() };
    db.connectionRequests.set(req.id, req);
    realtime.notificationsInvalidated(target.id, ['navbar']);
    return { $data: { relationship: relationship(ctx.user.id, target.id) }, $message: ctx.lan === 'en' ? 'Request sent.' : 'درخواست ارسال شد.' };
  });

  const respond = (accept) => (ctx) => {
    const req = db.connectionRequests.get(ctx.params.requestId);
    if (!req || req.toUserId !== ctx.user.id) notFound('Request', 'errors.connections.request_not_found');
    if (req.status !== 'pending') conflict('errors.connections.request_not_pending', 'This request was already answered.');
    req.status = accept ? 'accepted' : 'rejected'; req.respondedAt = now(); req.isRead = true;
    if (accept) connect(req.fromUserId, req.toUserId);
    realtime.notificationsInvalidated(ctx.user.id, ['navbar']);
    return { relationship: relationship(ctx.user.id, req.fromUserId) };
  };
  r.post('/api/v1/connections/requests/:requestId/accept', respond(true));
  r.post('/api/v1/connections/requests/:requestId/reject', respond(false));

  r.del('/api/v1/connections/:connectionId', (ctx) => {
    const c = db.connections.get(ctx.params.connectionId);
    if (!c || (c.userA !== ctx.user.id && c.userB !== ctx.user.id)) notFound('Connection', 'errors.connections.not_found');
    db.connections.delete(c.id);
    const other = c.userA === ctx.user.id ? c.userB : c.userA;
    return { removed: true, relationship: relationship(ctx.user.id, other) };
  });

  r.post('/api/v1/user-reports', (ctx) => {
    const b = ctx.body;
    if (!isOid(b.reportedUserId) || !db.users.has(b.reportedUserId) || b.reportedUserId === ctx.user.id) notFound('User', 'errors.profile.not_found');
    const reason = requireEnum(b.reason, 'reason', REPORT_REASONS);
    if (reason === 'other' && (typeof b.description !== 'string' || !b.description.trim())) badRequest('Please describe the problem.', { field: 'description' });
    const rep = { id: oid(), reporterId: ctx.user.id, reportedUserId: b.reportedUserId, reason, description: b.description ? String(b.description).slice(0, 1000) : null, createdAt: now() };
    db.reports.push(rep);
    return { $data: { id: rep.id, status: 'received' }, $message: ctx.lan === 'en' ? 'Thanks, we received your report.' : 'گزارش شما دریافت شد.' };
  });
}

module.exports = { register, identityJson, relationship, linksJson, editorJson, activePulseCount, connectionCount };
