'use strict';
// Stub-only operator actions on accounts (listed at the top of server.js). No auth: tests call them.
const { fail, badRequest, notFound } = require('./http');
const { db, iso, now, oid, requireString } = require('./store');
const { revokeSession } = require('./auth');
const realtime = require('./realtime');

function register(r) {
  r.get('/__stub/otp', (ctx) => {
    if (ctx.query.email) {
      const e = db.emailOtps.get(String(ctx.query.email).trim().toLowerCase());
      if (!e) notFound('Email code');
      return { email: ctx.query.email, code: e.code, issuedAt: iso(e.issuedAt), expiresAt: iso(e.expiresAt), used: !!e.used };
    }
    const phone = ctx.query.phone;
    if (!phone) badRequest('phone or email is required.');
    const o = db.otps.get(phone);
    if (!o) notFound('SMS code');
    return { phone, code: o.code, issuedAt: iso(o.issuedAt), expiresAt: iso(o.expiresAt), used: !!o.used };
  }, { public: true });

  r.get('/__stub/users', (ctx) => {
    const id = ctx.query.id || db.usersByPhone.get(ctx.query.phone);
    const u = id && db.users.get(id);
    if (!u) notFound('User');
    const sessions = [...db.sessions.values()].filter((s) => s.userId === u.id)
      .map((s) => ({ id: s.id, createdAt: iso(s.createdAt), revoked: !!s.revokedAt }));
    return { user: { id: u.id, status: u.status, phoneE164: u.phoneE164, username: u.profile.username, tier: u.subscription.tier }, sessions };
  }, { public: true });

  r.post('/__stub/users/:userId/suspend', (ctx) => {
    const u = db.users.get(ctx.params.userId);
    if (!u || u.status === 'deleted') notFound('User');
    const suspend = ctx.body.suspended !== false;
    u.status = suspend ? 'suspended' : 'active';
    if (suspend) realtime.authInvalidated({ userId: u.id }, 'account_suspended');
    return { user: { id: u.id, status: u.status } };
  }, { public: true });

  r.post('/__stub/sessions/:sessionId/revoke', (ctx) => {
    const s = db.sessions.get(ctx.params.sessionId);
    if (!s) notFound('Session');
    revokeSession(s, 'session_revoked');
    return { session: { id: s.id, revokedAt: iso(s.revokedAt) } };
  }, { public: true });

  r.post('/__stub/users/:userId/expire-access-tokens', (ctx) => {
    const u = db.users.get(ctx.params.userId);
    if (!u) notFound('User');
    let expired = 0;
    for (const t of db.accessTokens.values()) {
      if (t.userId === u.id && t.expiresAt > now()) { t.expiresAt = now() - 1; expired++; }
    }
    realtime.authInvalidated({ userId: u.id }, 'token_expired');
    return { expired };
  }, { public: true });

  r.post('/__stub/announcements', (ctx) => {
    const item = {
      id: oid(), title: requireString(ctx.body.title, 'title', { max: 200 }),
      description: requireString(ctx.body.description || ctx.body.title, 'description', { max: 2000 }), publishedAt: now(), seq: require('./store').nextSeq(),
    };
    db.announcements.push(item);
    for (const u of db.users.values()) {
      if (u.status === 'active') realtime.notificationsInvalidated(u.id, ['navbar'], { deliveryClass: 'broadcast', syncWindowMs: 5000 });
    }
    return { item: { id: item.id, title: item.title, description: item.description, publishedAt: iso(item.publishedAt) } };
  }, { public: true });

  r.post('/__stub/purchases/:purchaseId/mark-paid', (ctx) => {
    const billing = require('./billing');
    const p = db.purchases.get(ctx.params.purchaseId);
    if (!p) fail(404, 'errors.billing.purchase_not_found', 'Purchase not found.');
    return { purchase: billing.markPaid(p) };
  }, { public: true });

  r.post('/__stub/reset', () => {
    for (const [k, v] of Object.entries(db)) {
      if (v instanceof Map) v.clear(); else if (Array.isArray(v)) v.length = 0;
    }
    return { reset: true };
  }, { public: true });
}

module.exports = { register };
