'use strict';
// Settings: sessions (+ revoke), auth history, account deletion, notification settings, support
// code, profile preview and visibility.
const crypto = require('crypto');
const { fail, badRequest, notFound } = require('./http');
const { db, iso, now, page, L, requireEnum } = require('./store');
const auth = require('./auth');
const users = require('./users');
const pulses = require('./pulses');
const profiles = require('./profiles');
const realtime = require('./realtime');

const liveSessions = (u) => [...db.sessions.values()].filter((s) => s.userId === u.id && !s.revokedAt && s.expiresAt > now());
const deviceJson = (d) => ({ platform: d.platform || 'android', model: d.model || null, osVersion: d.osVersion || null, appVersion: d.appVersion || null });
const EVENT_LABELS = {
  sign_in: { en: 'Signed in', fa: 'ورود به حساب' }, sign_in_blocked_suspended: { en: 'Sign-in refused: account suspended', fa: 'ورود رد شد: حساب معلق است' },
  sign_out: { en: 'Signed out', fa: 'خروج از حساب' }, session_revoked: { en: 'Session ended', fa: 'نشست پایان یافت' }, other_sessions_revoked: { en: 'Other sessions ended', fa: 'نشست‌های دیگر پایان یافتند' },
};
const NOTIF_KEYS = ['systemPush', 'matchedPulsePush', 'chatPush', 'emailNews'];

function register(r) {
  r.get('/api/v1/me/sessions', (ctx) => {
    const list = liveSessions(ctx.user).sort((a, b) => (a.id === ctx.session.id ? -1 : b.id === ctx.session.id ? 1 : b.lastActiveAt - a.lastActiveAt));
    const pg = page(list, ctx.query, 20, 50, 'errors.settings.invalid_cursor');
    return {
      items: pg.items.map((s) => {
        const d = deviceJson(s.device);
        return { id: s.id, isCurrent: s.id === ctx.session.id, platform: d.platform, device: { model: d.model, osVersion: d.osVersion, appVersion: d.appVersion }, location: null, createdAt: iso(s.createdAt), lastActiveAt: iso(s.lastActiveAt), expiresAt: iso(s.expiresAt) };
      }),
      nextCursor: pg.nextCursor,
    };
  });
  r.del('/api/v1/me/sessions/:sessionId', (ctx) => {
    const s = db.sessions.get(ctx.params.sessionId);
    if (!s || s.userId !== ctx.user.id || s.revokedAt) notFound('Session', 'errors.settings.session_not_found');
    auth.revokeSession(s);
    auth.recordAuthEvent(ctx.user.id, 'session_revoked', s.device);
    return { revokedSessionId: s.id, revokedCount: 1, currentSessionRevoked: s.id === ctx.session.id };
  });
  r.post('/api/v1/me/sessions/revoke-others', (ctx) => {
    const others = liveSessions(ctx.user).filter((s) => s.id !== ctx.session.id);
    others.forEach((s) => auth.revokeSession(s));
    if (others.length) auth.recordAuthEvent(ctx.user.id, 'other_sessions_revoked', ctx.session.device);
    return { revokedSessionId: null, revokedCount: others.length, currentSessionRevoked: false };
  });
  r.get('/api/v1/me/auth-history', (ctx) => {
    const list = db.authHistory.filter((e) => e.userId === ctx.user.id).sort((a, b) => b.occurredAt - a.occurredAt);
    const pg = page(list, ctx.query, 20, 50, 'errors.settings.invalid_cursor');
    return { items: pg.items.map((e) => ({ id: e.id, event: L(EVENT_LABELS[e.event], ctx.lan), device: deviceJson(e.device), location: null, occurredAt: iso(e.occurredAt) })), nextCursor: pg.nextCursor };
  });

  r.del('/api/v1/me', (ctx) => {
    const u = ctx.user;
    u.status = 'deleted'; u.deletedAt = now();
    db.usersByPhone.delete(u.phoneE164);
    for (const p of db.pulses.values()) if (p.userId === u.id && !p.deleted) { p.status = 'inactive'; p.deleted = true; p.deactivatedAt = now(); }
    for (const s of db.sessions.values()) if (s.userId === u.id && !s.revokedAt) { s.revokedAt = now(); db.pushRegistrations.delete(s.id); }
    realtime.authInvalidated({ userId: u.id }, 'account_deleted');
    return { deleted: true };
  });

  const settingsJson = (u) => ({ ...u.notificationSettings });
  r.get('/api/v1/me/notification-settings', (ctx) => settingsJson(ctx.user));
  r.patch('/api/v1/me/notification-settings', (ctx) => {
    const s = ctx.user.notificationSettings; const b = ctx.body;
    if (!Number.isInteger(b.expectedRevision)) badRequest('expectedRevision is required.', { field: 'expectedRevision' });
    if (b.expectedRevision !== s.revision) fail(409, 'errors.settings.revision_conflict', 'Settings changed elsewhere. Reload and try again.', { currentRevision: s.revision });
    const keys = NOTIF_KEYS.filter((k) => b[k] !== undefined);
    if (!keys.length) badRequest('Nothing to change.');
    for (const k of keys) if (typeof b[k] !== 'boolean') badRequest(`${k} must be a boolean.`, { field: k });
    keys.forEach((k) => { s[k] = b[k]; });
    s.revision += 1;
    return settingsJson(ctx.user);
  });

  r.post('/api/v1/me/support-code', (ctx) => {
    const alphabet = 'ABCDEFGHJKLMNPQRSTUVWXYZ23456789';
    let code = ''; for (let i = 0; i < 8; i++) code += alphabet[crypto.randomInt(0, alphabet.length)];
    const item = { code: `${code.slice(0, 4)}-${code.slice(4)}`, userId: ctx.user.id, issuedAt: now(), expiresAt: now() + 30 * 60e3 };
    db.supportCodes.push(item);
    return { code: item.code, issuedAt: iso(item.issuedAt), expiresAt: iso(item.expiresAt) };
  });

  r.get('/api/v1/me/profile-preview', (ctx) => {
    const u = ctx.user; const id = profiles.identityJson(u);
    const list = [...db.pulses.values()].filter((p) => p.userId === u.id && !p.deleted && p.status === 'active').sort((a, b) => b.seq - a.seq);
    const pg = page(list, ctx.query, 20, 50, 'errors.settings.invalid_cursor');
    return {
      profile: {
        id: u.id, displayName: id.displayName, username: id.username, imageUrl: id.imageUrl, visibility: id.visibility, bio: id.bio,
        links: { defaults: id.links.defaults.filter((l) => l.value !== null), custom: id.links.custom.map((c) => ({ name: c.name, value: c.value })) },
        verification: { badge: id.verification.badge }, subscription: id.subscription, connectionCount: id.connectionCount, activePulseCount: id.activePulseCount, vibe: id.vibe,
      },
      pulses: { items: pg.items.map((p) => ({ id: p.id, categorySnapshot: pulses.categorySnapshot(ctx, p), features: pulses.featuresFull(ctx, p) })), nextCursor: pg.nextCursor },
    };
  });

  r.patch('/api/v1/me/profile/visibility', (ctx) => {
    const p = ctx.user.profile;
    p.visibility = requireEnum(ctx.body.visibility, 'visibility', ['public', 'private']);
    if (ctx.body.connectionsCanSeePrivatePulses !== undefined) {
      if (typeof ctx.body.connectionsCanSeePrivatePulses !== 'boolean') badRequest('connectionsCanSeePrivatePulses must be a boolean.');
      p.connectionsCanSeePrivatePulses = ctx.body.connectionsCanSeePrivatePulses;
    }
    return { visibility: p.visibility, connectionsCanSeePrivatePulses: p.connectionsCanSeePrivatePulses };
  });
}

module.exports = { register };
