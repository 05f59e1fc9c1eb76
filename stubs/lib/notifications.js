'use strict';
// Notifications: activities feed + read watermarks, navbar/managed-pulse badges, push registration.
const crypto = require('crypto');
const { fail, badRequest } = require('./http');
const { db, iso, now, oid, encodeCursor, decodeCursor, parseLimit, isOid, requireEnum } = require('./store');
const users = require('./users');
const pulses = require('./pulses');
const realtime = require('./realtime');

const readState = (u) => (u.readState = u.readState || { announcementsSeq: 0 });
const incomingRequests = (u) => [...db.connectionRequests.values()].filter((r) => r.toUserId === u.id && r.status === 'pending' && users.isActiveUser(db.users.get(r.fromUserId)) && !users.blockedEitherWay(u.id, r.fromUserId)).sort((a, b) => b.seq - a.seq);
const announcementsFor = (u) => db.announcements.filter((a) => a.publishedAt >= 0).sort((a, b) => b.seq - a.seq);
const announcementRead = (u, a) => a.seq <= readState(u).announcementsSeq;

function unreadCounts(u) {
  const connectionRequests = incomingRequests(u).filter((r) => !r.isRead).length;
  const systemAnnouncements = announcementsFor(u).filter((a) => !announcementRead(u, a)).length;
  const matchedPulses = pulses.visibleMatches(u.id).filter((m) => !m.isRead).length;
  return { connectionRequests, systemAnnouncements, matchedPulses, total: connectionRequests + systemAnnouncements + matchedPulses };
}

function pageBy(list, cursorStr, limit) {
  const c = decodeCursor(cursorStr, 'errors.activities.invalid_cursor');
  const offset = c ? Number(c.o) : 0;
  if (!Number.isInteger(offset) || offset < 0) fail(422, 'errors.activities.invalid_cursor', 'Invalid cursor.');
  return { items: list.slice(offset, offset + limit), nextCursor: offset + limit < list.length ? encodeCursor({ o: offset + limit }) : null };
}

function parseWm(prefix, w) {
  const m = new RegExp(`^${prefix}(\\d+)$`).exec(typeof w === 'string' ? w : '');
  if (!m) fail(422, 'errors.activities.invalid_watermark', 'Invalid read watermark.');
  return Number(m[1]);
}
const maxSeq = (list) => (list.length ? Math.max(...list.map((x) => x.seq)) : null);

function appIconBadge(u) {
  const chatUnread = require('./chat').unreadSummary(u.id).unreadMessages;
  const total = unreadCounts(u).total + chatUnread;
  return { total, snapshotId: crypto.createHash('sha256').update(`${u.id}|${total}|${db.matches.size}|${db.connectionRequests.size}`).digest('base64url').slice(0, 22), generatedAt: iso() };
}

function register(r) {
  r.get('/api/v1/me/activities', (ctx) => {
    const u = ctx.user;
    const limit = parseLimit(ctx.query.limit, 20, 50);
    const reqs = incomingRequests(u); const anns = announcementsFor(u);
    const rp = pageBy(reqs, ctx.query.requestCursor, limit);
    const ap = pageBy(anns, ctx.query.systemCursor, limit);
    const matches = pulses.visibleMatches(u.id);
    return {
      connectionRequests: {
        items: rp.items.map((q) => {
          const from = db.users.get(q.fromUserId); const full = from.profile.visibility === 'public';
          const profile = { id: from.id, username: from.profile.username, visibility: from.profile.visibility, verification: users.verificationOf(from), subscription: users.subscriptionJson(from) };
          if (full) Object.assign(profile, { displayName: from.profile.displayName, imageUrl: users.imageUrl(from), bio: from.profile.bio, activePulseCount: require('./profiles').activePulseCount(from) });
          return { requestId: q.id, createdAt: iso(q.createdAt), isRead: q.isRead, profile };
        }),
        nextCursor: rp.nextCursor,
      },
      systemAnnouncements: { items: ap.items.map((a) => ({ id: a.id, title: a.title, description: a.description, publishedAt: iso(a.publishedAt), isRead: announcementRead(u, a) })), nextCursor: ap.nextCursor },
      unreadCounts: unreadCounts(u),
      readWatermarks: {
        connectionRequests: reqs.length ? 'r' + maxSeq(reqs) : null,
        systemAnnouncements: anns.length ? 'a' + maxSeq(anns) : null,
        matchedPulses: pulses.watermarkOf(matches),
      },
    };
  });

  r.post('/api/v1/me/activities/read', (ctx) => {
    const u = ctx.user; const b = ctx.body;
    if (b.connectionRequests == null && b.systemAnnouncements == null && b.matchedPulses == null) badRequest('Give at least one watermark.');
    const rq = b.connectionRequests != null ? parseWm('r', b.connectionRequests) : null;
    const an = b.systemAnnouncements != null ? parseWm('a', b.systemAnnouncements) : null;
    const mp = b.matchedPulses != null ? pulses.parseWatermark(b.matchedPulses) : null;
    let requestsMarked = 0; let announcementsMarked = 0;
    if (rq !== null) for (const q of incomingRequests(u)) if (!q.isRead && q.seq <= rq) { q.isRead = true; requestsMarked++; }
    if (an !== null) {
      announcementsMarked = announcementsFor(u).filter((a) => !announcementRead(u, a) && a.seq <= an).length;
      readState(u).announcementsSeq = Math.max(readState(u).announcementsSeq, an);
    }
    const out = { requestsMarked, announcementsMarked };
    if (mp !== null) {
      const marked = pulses.markMatchesRead(u.id, mp);
      out.matchedPulsesReadState = { marked, unreadCount: pulses.visibleMatches(u.id).filter((m) => !m.isRead).length, readAt: iso() };
    }
    const scopes = [];
    if (requestsMarked || announcementsMarked) scopes.push('navbar');
    if (mp !== null) scopes.push('matched_pulses', 'managed_pulses');
    realtime.notificationsInvalidated(u.id, scopes);
    return out;
  });

  r.get('/api/v1/me/notification-badges', (ctx) => {
    const u = ctx.user;
    if (!u.onboarding.completed) fail(403, 'errors.auth.onboarding_incomplete', 'Finish onboarding first.');
    const ids = ctx.query.managedPulseIds ? String(ctx.query.managedPulseIds).split(',') : [];
    if (ids.length > 50 || !ids.every(isOid) || new Set(ids).size !== ids.length) badRequest('managedPulseIds must be up to 50 unique ids.', { field: 'managedPulseIds' });
    const c = unreadCounts(u);
    return {
      contractVersion: 1, generatedAt: iso(),
      navbar: { connectionRequests: c.connectionRequests, systemAnnouncements: c.systemAnnouncements, total: c.connectionRequests + c.systemAnnouncements },
      managedPulses: ids.map((id) => {
        const p = db.pulses.get(id);
        const available = !!p && p.userId === u.id && !p.deleted;
        return { pulseId: id, available, unreadCount: available ? pulses.visibleMatches(u.id, (m) => m.viewerPulseId === id && !m.isRead).length : 0 };
      }),
      matchedPulses: { unreadCount: c.matchedPulses },
    };
  });

  r.put('/api/v1/me/push-registration', (ctx) => {
    const b = ctx.body;
    const targetType = requireEnum(b.targetType, 'targetType', ['fid', 'token']);
    if (typeof b.registrationId !== 'string' || b.registrationId.length < 20 || b.registrationId.length > 4096) badRequest('registrationId must be 20..4096 chars.', { field: 'registrationId' });
    const locale = requireEnum(b.locale, 'locale', ['fa', 'en']);
    const permissionStatus = requireEnum(b.permissionStatus, 'permissionStatus', ['authorized', 'provisional', 'denied', 'unknown']);
    if (b.pushContractVersion !== 2 || b.chatContractVersion !== 1) fail(422, 'errors.notifications.unsupported_contract', 'Unsupported push contract.');
    for (const [sid, reg] of db.pushRegistrations) {
      if (sid === ctx.session.id || reg.registrationId !== b.registrationId || reg.status !== 'active') continue;
      const other = db.sessions.get(sid);
      if (other && !other.revokedAt && other.createdAt > ctx.session.createdAt) fail(409, 'errors.notifications.push_target_owned_by_newer_session', 'This device is registered by a newer sign-in.');
      reg.status = 'unregistered'; reg.updatedAt = now();
    }
    const prev = db.pushRegistrations.get(ctx.session.id);
    const reg = prev && prev.status === 'active' ? prev : { id: oid(), createdAt: now(), version: prev ? prev.version : 0 };
    const changed = !prev || prev.registrationId !== b.registrationId || prev.locale !== locale || prev.permissionStatus !== permissionStatus || prev.targetType !== targetType || prev.status !== 'active';
    Object.assign(reg, { userId: ctx.user.id, platform: 'android', targetType, registrationId: b.registrationId, locale, permissionStatus, status: 'active', lastConfirmedAt: now() });
    if (changed) { reg.version += 1; reg.updatedAt = now(); }
    reg.recipientBinding = crypto.createHash('sha256').update(`${ctx.session.id}|${b.registrationId}`).digest('base64url');
    db.pushRegistrations.set(ctx.session.id, reg);
    return {
      id: reg.id, platform: reg.platform, targetType, locale, permissionStatus, status: reg.status, version: reg.version, pushContractVersion: 2,
      recipientBinding: reg.recipientBinding, lastConfirmedAt: iso(reg.lastConfirmedAt), createdAt: iso(reg.createdAt), updatedAt: iso(reg.updatedAt),
    };
  });

  r.del('/api/v1/me/push-registration', (ctx) => {
    const reg = db.pushRegistrations.get(ctx.session.id);
    const removed = !!reg && reg.status === 'active';
    if (reg) { reg.status = 'unregistered'; reg.updatedAt = now(); }
    return { removed, unregisteredAt: iso(reg ? reg.updatedAt : now()) };
  });

  r.get('/api/v1/me/app-icon-badge', (ctx) => appIconBadge(ctx.user));
}

module.exports = { register, unreadCounts, appIconBadge };
