'use strict';
// Auth and onboarding: OTP sign-in, tokens (issue / refresh / logout), bearer checks, /me, onboarding.
const crypto = require('crypto');
const { fail, badRequest, conflict, parseMultipart } = require('./http');
const { db, oid, uuid, iso, now, sha256, requireString, requireEnum } = require('./store');
const { toGregorian } = require('./dates');
const realtime = require('./realtime');

const ACCESS_TTL_S = Number(process.env.ACCESS_TTL_S || 3600);
const REFRESH_TTL_MS = 30 * 24 * 3600 * 1000;
const OTP_TTL_S = 120;
const OTP_RESEND_S = Number(process.env.OTP_RESEND_S || 30);
const OTP_MAX_ATTEMPTS = 5;
const OTP_LENGTH = 6; // OnboardingScreen / VerificationValidation expect 6 digits
const STEP_KEYS = ['identity', 'gender', 'birth_date', 'visibility', 'bio', 'links', 'terms'];
const LINK_KEYS = ['instagram', 'linkedin', 'x', 'tiktok', 'website'];
const LINK_NAMES = { instagram: 'Instagram', linkedin: 'LinkedIn', x: 'X', tiktok: 'TikTok', website: 'Website' };

function otpCode() { let s = ''; for (let i = 0; i < OTP_LENGTH; i++) s += crypto.randomInt(0, 10); return s; }

function newUser(phoneE164) {
  const id = oid();
  const user = {
    id, phoneE164, status: 'active', createdAt: now(),
    onboarding: { completed: false, completedSteps: [], completedAt: null },
    profile: {
      displayName: null, username: null, image: null, gender: null, birthDate: null, visibility: 'public',
      bio: null, links: {}, customLinks: [], termsAcceptedAt: null, connectionsCanSeePrivatePulses: true,
    },
    vibe: null,
    subscription: { tier: 'free', cycle: 'none', productKey: 'free', provider: null, startsAt: null, expiresAt: null, origin: 'default', entitlementId: null },
    notificationSettings: { systemPush: true, matchedPulsePush: true, chatPush: true, emailNews: false, revision: 1 },
    quotaLog: { username: [], bio: [] },
    identityLocked: false,
    verification: { level: 'none' },
  };
  db.users.set(id, user);
  db.usersByPhone.set(phoneE164, id);
  return user;
}

// Access token: base64url({"sub","typ":"user",...}) + "." + random. The app reads `typ`/`sub` from
// the first segment (AuthSession.pushAccountScopeFingerprint), so it is not a standard JWT.
function issueTokens(session) {
  const claims = { sub: session.userId, typ: 'user', sid: session.id, iat: Math.floor(now() / 1000), jti: uuid() };
  const accessToken = Buffer.from(JSON.stringify(claims)).toString('base64url') + '.' + crypto.randomBytes(24).toString('base64url');
  const refreshToken = 'rt_' + crypto.randomBytes(32).toString('base64url');
  db.accessTokens.set(accessToken, { sessionId: session.id, userId: session.userId, expiresAt: now() + ACCESS_TTL_S * 1000 });
  db.refreshTokens.set(refreshToken, { sessionId: session.id, consumed: false });
  session.refreshToken = refreshToken;
  session.expiresAt = now() + REFRESH_TTL_MS;
  return { accessToken, refreshToken, tokenType: 'Bearer', expiresIn: ACCESS_TTL_S, refreshExpiresAt: iso(session.expiresAt), sessionId: session.id };
}

function recordAuthEvent(userId, event, device) {
  db.authHistory.push({ id: oid(), userId, event, device: device || { platform: 'android' }, occurredAt: now() });
}

// Bearer check for every authenticated route. Codes as core/network/ApiContract.kt reads them:
// 401 + errors.auth.session_revoked = real logout; other 401s make the app refresh and retry once.
function authenticate(req) {
  const h = req.headers.authorization || '';
  const m = /^Bearer\s+(\S+)$/i.exec(h);
  if (!m) fail(401, 'errors.auth.unauthorized', 'Authentication required.');
  const t = db.accessTokens.get(m[1]);
  if (!t) fail(401, 'errors.auth.unauthorized', 'Invalid access token.');
  const session = db.sessions.get(t.sessionId);
  const user = db.users.get(t.userId);
  if (!session || !user || user.status === 'deleted' || session.revokedAt) fail(401, 'errors.auth.session_revoked', 'Your session has ended. Please sign in again.');
  if (user.status === 'suspended') fail(403, 'errors.auth.account_suspended', 'Your account has been suspended.');
  if (t.expiresAt <= now()) fail(401, 'errors.auth.token_expired', 'Access token expired.');
  session.lastActiveAt = now();
  return { user, session, token: m[1] };
}

function revokeSession(session, reason = 'session_revoked') {
  if (session.revokedAt) return;
  session.revokedAt = now();
  db.pushRegistrations.delete(session.id);
  realtime.authInvalidated({ sessionId: session.id }, reason);
}

function onboardingProgress(user) {
  const done = user.onboarding.completedSteps;
  const idx = STEP_KEYS.findIndex((k) => !done.includes(k));
  return { completed: user.onboarding.completed, currentStep: idx === -1 ? 7 : idx + 1, completedSteps: STEP_KEYS.filter((k) => done.includes(k)) };
}

function linksDefaults(user) {
  return LINK_KEYS.map((key) => ({ key, name: LINK_NAMES[key], value: user.profile.links[key] || null }));
}

function meUser(user) {
  const p = user.profile;
  return {
    id: user.id, status: user.status, phoneE164: user.phoneE164, isPreRegistered: false, reservedUsername: null,
    onboarding: onboardingProgress(user),
    profile: {
      displayName: p.displayName || undefined, username: p.username || undefined, image: p.image ? { url: p.image.url, key: p.image.key } : null,
      gender: p.gender, birthDate: p.birthDate, visibility: p.visibility, bio: p.bio || undefined,
      links: { defaults: linksDefaults(user) }, termsAcceptedAt: p.termsAcceptedAt ? iso(p.termsAcceptedAt) : null,
    },
  };
}

function phoneFrom(body) {
  const cc = requireString(body && body.countryCode, 'countryCode', { max: 5 });
  const num = requireString(body && body.mobileNumber, 'mobileNumber', { max: 15 });
  if (!/^\+\d{1,4}$/.test(cc)) badRequest('countryCode must look like +98.', { field: 'countryCode' });
  if (!/^\d{6,14}$/.test(num)) badRequest('mobileNumber must be digits.', { field: 'mobileNumber' });
  return cc + num.replace(/^0+/, '');
}

function validateUsername(user, username) {
  if (typeof username !== 'string' || !/^[a-z0-9_.]{3,30}$/.test(username)) badRequest('username must be 3-30 of a-z, 0-9, _ and .', { field: 'username' });
  const taken = [...db.users.values()].some((u) => u.id !== user.id && u.status !== 'deleted' && u.profile.username === username);
  if (taken) conflict('errors.profile.username_taken', 'This username is taken.');
  return username;
}

function validateLinks(links, { allowNull }) {
  if (!links || typeof links !== 'object') badRequest('links must be an object.', { field: 'links' });
  const out = {};
  for (const k of Object.keys(links)) {
    if (k === 'custom') continue;
    if (!LINK_KEYS.includes(k)) badRequest(`Unknown link ${k}.`, { field: `links.${k}` });
    const v = links[k];
    if (v === null || v === undefined || v === '') { if (!allowNull && v !== undefined) badRequest(`${k} is empty.`); continue; }
    if (typeof v !== 'string' || v.length > 200) badRequest(`${k} is invalid.`, { field: `links.${k}` });
    if (k === 'website' ? !/^[^\s@]+\.[^\s@]+/.test(v) : !/^@?[A-Za-z0-9_.-]{1,60}$/.test(v)) badRequest(`${k} is invalid.`, { field: `links.${k}` });
    out[k] = v;
  }
  return out;
}

function storeImage(ctx) {
  const parts = parseMultipart(ctx.rawBody, ctx.req.headers['content-type']);
  const file = parts.find((p) => p.name === 'file');
  if (!file || !file.data.length) badRequest('A file part is required.', { field: 'file' });
  const type = (file.contentType || '').toLowerCase();
  if (!['image/jpeg', 'image/png', 'image/webp'].includes(type)) badRequest('Only JPEG, PNG or WebP images.', { field: 'file' });
  if (file.data.length > 8 * 1024 * 1024) badRequest('Image too large.', { field: 'file' });
  const key = `profile-images/${ctx.user.id}/${oid()}.${type.split('/')[1].replace('jpeg', 'jpg')}`;
  db.media.set(key, { contentType: type, data: file.data, userId: ctx.user.id });
  return { key, url: `${ctx.baseUrl}/media/${key}` };
}

// Applies one onboarding step; returns nothing, throws on invalid input.
function applyStep(user, step, data) {
  const p = user.profile;
  switch (step) {
    case 1: {
      p.displayName = requireString(data.displayName, 'displayName', { max: 80 });
      p.username = validateUsername(user, data.username);
      if (data.image) {
        const img = data.image;
        if (!img.key || !db.media.has(img.key)) badRequest('image.key does not refer to an uploaded image.', { field: 'image' });
        p.image = { url: img.url, key: img.key };
      }
      break;
    }
    case 2: p.gender = requireEnum(data.gender, 'gender', ['male', 'female']); break;
    case 3: {
      const g = toGregorian(data.date, data.calendar);
      const age = require('./dates').ageOn(g);
      if (age < 18 || age > 100) badRequest('You must be at least 18.', { field: 'date' });
      p.birthDate = g;
      break;
    }
    case 4: p.visibility = requireEnum(data.visibility, 'visibility', ['public', 'private']); break;
    case 5: p.bio = requireString(data.bio, 'bio', { min: 10, max: 150 }); break;
    case 6: p.links = validateLinks(data.links || {}, { allowNull: true }); break;
    case 7: if (data.accepted !== true) badRequest('Terms must be accepted.', { field: 'accepted' }); p.termsAcceptedAt = now(); break;
    default: badRequest('step must be 1..7.', { field: 'step' });
  }
  const key = STEP_KEYS[step - 1];
  if (!user.onboarding.completedSteps.includes(key)) user.onboarding.completedSteps.push(key);
}

function register(r) {
  r.post('/api/v1/auth/otp/request', (ctx) => {
    const phone = phoneFrom(ctx.body);
    const prev = db.otps.get(phone);
    // The app offers a resend one second early: it counts down from resendAfter - 1.
    if (prev && prev.issuedAt + (OTP_RESEND_S - 1) * 1000 > now()) {
      const wait = Math.ceil((prev.issuedAt + (OTP_RESEND_S - 1) * 1000 - now()) / 1000);
      fail(429, 'errors.auth.otp_resend_too_soon', `Please wait ${wait} seconds before requesting a new code.`, { retryAfterSeconds: wait }, { 'Retry-After': String(wait) });
    }
    const code = otpCode();
    db.otps.set(phone, { code, issuedAt: now(), expiresAt: now() + OTP_TTL_S * 1000, attempts: 0, device: ctx.body.device || null });
    console.log(`[sms] to ${phone}: your Pulsing code is ${code}`);
    return { expiresIn: OTP_TTL_S, resendAfter: OTP_RESEND_S };
  }, { public: true });

  r.post('/api/v1/auth/otp/verify', (ctx) => {
    const phone = phoneFrom(ctx.body);
    const code = requireString(ctx.body.code, 'code', { max: 10 });
    const otp = db.otps.get(phone);
    if (!otp || otp.used) fail(422, 'errors.auth.otp_invalid', 'The code is not valid. Request a new one.');
    if (otp.expiresAt <= now()) fail(422, 'errors.auth.otp_expired', 'The code has expired. Request a new one.');
    if (otp.attempts >= OTP_MAX_ATTEMPTS) fail(429, 'errors.auth.otp_attempts_exceeded', 'Too many attempts. Request a new code.');
    if (code !== otp.code) { otp.attempts += 1; fail(422, 'errors.auth.otp_invalid', 'The code is not correct.', { attemptsRemaining: OTP_MAX_ATTEMPTS - otp.attempts }); }
    otp.used = true;
    let user = db.users.get(db.usersByPhone.get(phone));
    if (!user || user.status === 'deleted') user = newUser(phone);
    const device = Object.assign({ platform: 'android' }, typeof ctx.body.device === 'object' ? ctx.body.device : {});
    if (user.status === 'suspended') {
      recordAuthEvent(user.id, 'sign_in_blocked_suspended', device);
      return { user: { id: user.id, status: 'suspended' } };
    }
    const session = { id: oid(), userId: user.id, device, createdAt: now(), lastActiveAt: now(), revokedAt: null, refreshReplays: new Map() };
    db.sessions.set(session.id, session);
    recordAuthEvent(user.id, 'sign_in', device);
    return { user: { id: user.id, status: user.status, isNew: !user.onboarding.completed }, tokens: issueTokens(session) };
  }, { public: true });

  r.post('/api/v1/auth/token/refresh', (ctx) => {
    const token = requireString(ctx.body && ctx.body.refreshToken, 'refreshToken', { max: 500 });
    const key = ctx.req.headers['idempotency-key'] || null;
    const rt = db.refreshTokens.get(token);
    const session = rt && db.sessions.get(rt.sessionId);
    if (!rt || !session || session.revokedAt) fail(401, 'errors.auth.session_revoked', 'Your session has ended. Please sign in again.');
    const user = db.users.get(session.userId);
    if (!user || user.status === 'deleted') fail(401, 'errors.auth.session_revoked', 'Your session has ended. Please sign in again.');
    if (user.status === 'suspended') fail(403, 'errors.auth.account_suspended', 'Your account has been suspended.');
    // Same Idempotency-Key + same refresh token: replay the successor tokens issued the first time.
    if (key && session.refreshReplays.has(key)) {
      const rep = session.refreshReplays.get(key);
      if (rep.refreshHash !== sha256(token)) fail(409, 'errors.auth.idempotency_key_reused', 'Idempotency-Key was used with another refresh token.');
      return { tokens: rep.tokens };
    }
    if (rt.consumed) fail(401, 'errors.auth.session_revoked', 'This refresh token was already used.');
    if (session.expiresAt <= now()) fail(401, 'errors.auth.session_revoked', 'Your session has expired. Please sign in again.');
    rt.consumed = true;
    const tokens = issueTokens(session);
    if (key) session.refreshReplays.set(key, { refreshHash: sha256(token), tokens });
    return { tokens };
  }, { public: true });

  r.post('/api/v1/auth/logout', (ctx) => {
    revokeSession(ctx.session, 'session_revoked');
    recordAuthEvent(ctx.user.id, 'sign_out', ctx.session.device);
    return { loggedOut: true };
  });

  r.get('/api/v1/me', (ctx) => ({ user: meUser(ctx.user) }));

  r.put('/api/v1/me/onboarding', (ctx) => {
    const { step, data } = ctx.body || {};
    if (!Number.isInteger(step) || step < 1 || step > 7) badRequest('step must be 1..7.', { field: 'step' });
    if (ctx.user.onboarding.completed) conflict('errors.onboarding.already_completed', 'Onboarding is already complete.');
    applyStep(ctx.user, step, data && typeof data === 'object' ? data : {});
    const progress = onboardingProgress(ctx.user);
    return { onboarding: progress, nextStep: progress.currentStep };
  });

  r.post('/api/v1/me/onboarding/complete', (ctx) => {
    if (ctx.user.onboarding.completed) conflict('errors.onboarding.already_completed', 'Onboarding is already complete.');
    const missing = STEP_KEYS.filter((k) => !ctx.user.onboarding.completedSteps.includes(k));
    if (missing.length) fail(422, 'errors.onboarding.steps_incomplete', 'Some onboarding steps are not finished.', { missingSteps: missing });
    ctx.user.onboarding.completed = true;
    ctx.user.onboarding.completedAt = now();
    return { onboarding: onboardingProgress(ctx.user) };
  });

  r.post('/api/v1/me/profile-image', (ctx) => {
    const img = storeImage(ctx);
    // After onboarding the upload replaces the profile photo; during onboarding step 1 stores it.
    if (ctx.user.onboarding.completed) ctx.user.profile.image = img;
    return img;
  });
}

module.exports = { register, authenticate, revokeSession, recordAuthEvent, meUser, linksDefaults, validateUsername, validateLinks, LINK_KEYS, LINK_NAMES, STEP_KEYS };
