'use strict';
// Verification: level 1 (intro, identity check, email OTP, location, profession, interests,
// privacy) and level 2 (payment through billing, identity check with birth date, privacy).
// Every mutation checks expectedRevision and returns the full status. The level-2 payment is
// recorded only by billing.markPaid (the stub-only mark-paid endpoint) calling onVerificationPaid.
const crypto = require('crypto');
const { fail, badRequest, conflict } = require('./http');
const { db, iso, now, L, stableHash, requireString, requireEnum } = require('./store');
const cat = require('./catalog');
const { toGregorian, ageOn } = require('./dates');

const OTP_TTL_MS = 10 * 60e3;
const OTP_RESEND_MS = Number(process.env.EMAIL_OTP_RESEND_S || 60) * 1000;
const OTP_MAX_ATTEMPTS = 5;
const MAX_DEFINITIVE_FAILURES = 3;
const FAILURE_LOCK_MS = 24 * 3600e3;
const PRIVACY_VERSION = 'verification-privacy-v1';
const SKILL = ['learning', 'independent', 'professional'];
const EXPERIENCE = ['lt_1', 'years_1_3', 'years_3_6', 'years_6_10', 'gt_10'];
const MAX_INTERESTS = 49; // VerificationViewModel MAX_INTERESTS

function stateOf(user) {
  let v = db.verifications.get(user.id);
  if (!v) {
    v = {
      revision: 1, failuresRemaining: MAX_DEFINITIVE_FAILURES, retryAt: null, idempotency: new Map(),
      level1: { started: false, nationalCode: null, shahkarVerifiedAt: null, contactEmail: null, emailVerifiedAt: null, location: null, profession: null, interests: [], privacy: null, verifiedAt: null },
      level2: { purchaseId: null, paidAt: null, identityVerifiedAt: null, verifiedBirthDate: null, verifiedGender: null, identityAlive: null, underageUntil: null, privacy: null, verifiedAt: null },
    };
    db.verifications.set(user.id, v);
  }
  return v;
}

// Where the user stands: [flow, step, nextAction].
function position(v) {
  const a = v.level1; const b = v.level2;
  if (!a.verifiedAt) {
    if (!a.started) return ['level_1', 'intro', 'complete_level_1_intro'];
    if (!a.shahkarVerifiedAt) return ['level_1', 'identity', 'complete_level_1_identity'];
    if (!a.emailVerifiedAt) return ['level_1', 'email_otp', 'complete_level_1_email_otp'];
    if (!a.location) return ['level_1', 'location', 'complete_level_1_location'];
    if (!a.profession) return ['level_1', 'profession', 'complete_level_1_profession'];
    if (!a.interests.length) return ['level_1', 'interests', 'complete_level_1_interests'];
    return ['level_1', 'privacy', 'complete_level_1_privacy'];
  }
  if (!b.verifiedAt) {
    if (!b.paidAt) return ['level_2', 'payment', 'complete_level_2_payment'];
    if (!b.identityVerifiedAt) return ['level_2', 'identity', 'complete_level_2_identity'];
    if (b.underageUntil && b.underageUntil > now()) return ['level_2', 'underage_wait', 'complete_level_2_underage_wait'];
    return ['level_2', 'privacy', 'complete_level_2_privacy'];
  }
  return ['completed', 'completed', 'none'];
}
const isoOrNull = (ms) => (ms ? iso(ms) : null);
const privacyJson = (p) => (p ? { accepted: true, version: p.version, acceptedAt: iso(p.acceptedAt) } : null);

function latestPurchase(user) {
  const billing = require('./billing');
  return [...db.purchases.values()].filter((p) => p.userId === user.id && p.productKey === billing.VERIFICATION_PRODUCT.key).sort((x, y) => y.createdAt - x.createdAt)[0] || null;
}

function statusJson(user, extra) {
  const v = stateOf(user); const a = v.level1; const b = v.level2;
  const [flow, step, nextAction] = position(v);
  const level = b.verifiedAt ? 'level_2' : a.verifiedAt ? 'level_1' : 'none';
  const otp = a.contactEmail && !a.emailVerifiedAt ? db.emailOtps.get(a.contactEmail) : null;
  const purchase = latestPurchase(user);
  const out = {
    level, badge: level === 'level_2' ? 'gold' : level === 'level_1' ? 'blue' : 'none', revision: v.revision, currentFlow: flow, currentStep: step, nextAction,
    contactEmail: a.contactEmail,
    emailOtp: otp ? {
      status: otp.used ? 'used' : otp.attempts >= OTP_MAX_ATTEMPTS ? 'locked' : otp.expiresAt <= now() ? 'expired' : 'active',
      expiresAt: iso(otp.expiresAt), resendAt: iso(otp.issuedAt + OTP_RESEND_MS), attemptsRemaining: Math.max(OTP_MAX_ATTEMPTS - otp.attempts, 0), deliveryStatus: 'sent', deliveryRetryAt: null,
    } : null,
    level1: {
      step: a.verifiedAt ? 'completed' : step, shahkarVerifiedAt: isoOrNull(a.shahkarVerifiedAt), emailVerifiedAt: isoOrNull(a.emailVerifiedAt), location: a.location, profession: a.profession,
      interests: a.interests, interestsCatalogVersion: a.interests.length ? cat.INTEREST_CATALOG.version : null, interestsCatalogRevision: a.interests.length ? a.interestsCatalogRevision : null,
      privacy: privacyJson(a.privacy), verifiedAt: isoOrNull(a.verifiedAt),
    },
    level2: {
      step: b.verifiedAt ? 'completed' : a.verifiedAt ? step : 'not_started', purchaseId: b.purchaseId, paidAt: isoOrNull(b.paidAt), identityVerifiedAt: isoOrNull(b.identityVerifiedAt),
      verifiedBirthDate: b.verifiedBirthDate, verifiedGender: b.verifiedGender, identityAlive: b.identityAlive, underageUntil: isoOrNull(b.underageUntil), privacy: privacyJson(b.privacy), verifiedAt: isoOrNull(b.verifiedAt),
    },
    limits: { definitiveFailuresRemaining: v.failuresRemaining, retryAt: v.retryAt && v.retryAt > now() ? iso(v.retryAt) : null },
    payment: {
      required: true, productKey: require('./billing').VERIFICATION_PRODUCT.key, status: b.paidAt ? 'paid' : purchase ? purchase.status : 'not_paid',
      purchaseId: b.purchaseId || (purchase ? purchase.id : null), paidAt: isoOrNull(b.paidAt), canContinue: !!b.paidAt,
    },
  };
  return Object.assign(out, extra);
}

// ---- checks shared by the mutations ----
function checkRevision(ctx, v) {
  if (ctx.body.expectedRevision !== v.revision) fail(409, 'errors.verification.revision_conflict', 'Your verification changed. Reload it.', { currentRevision: v.revision });
}
function requireStep(v, nextAction) {
  if (position(v)[2] !== nextAction) fail(409, 'errors.verification.invalid_step', 'This step is not open now.', { currentRevision: v.revision });
}
function checkLock(v) {
  if (v.retryAt && v.retryAt > now()) {
    const wait = Math.ceil((v.retryAt - now()) / 1000);
    fail(429, 'errors.verification.too_many_failures', 'Too many failed checks. Try again later.', { retryAt: iso(v.retryAt), retryAfterSeconds: wait }, { 'Retry-After': String(wait) });
  }
  if (v.retryAt) { v.retryAt = null; v.failuresRemaining = MAX_DEFINITIVE_FAILURES; }
}
// A definitive failure uses up one attempt; the last one locks the checks for a day.
function definitiveFailure(v, code, message) {
  v.failuresRemaining -= 1;
  if (v.failuresRemaining <= 0) { v.failuresRemaining = 0; v.retryAt = now() + FAILURE_LOCK_MS; }
  fail(422, code, message, { definitiveFailuresRemaining: v.failuresRemaining, retryAt: v.retryAt ? iso(v.retryAt) : null, currentRevision: v.revision });
}
// Iranian national code: 10 digits, mod-11 check digit.
function validNationalCode(s) {
  if (!/^\d{10}$/.test(s) || /^(\d)\1{9}$/.test(s)) return false;
  const sum = [...s.slice(0, 9)].reduce((acc, d, i) => acc + Number(d) * (10 - i), 0) % 11;
  const check = Number(s[9]);
  return sum < 2 ? check === sum : check === 11 - sum;
}
function readEmail(v) {
  const e = requireString(v, 'contactEmail', { max: 254 }).toLowerCase();
  if (!/^[^\s@]+@[^\s@]+\.[^\s@]+$/.test(e)) badRequest('contactEmail is invalid.', { field: 'contactEmail' });
  return e;
}
// Same Idempotency-Key + same body: the current status again, marked as a replay.
function idempotent(ctx, v, scope, run) {
  const key = ctx.headers['idempotency-key'];
  if (!key) return run();
  const k = `${scope}|${key}`;
  const prior = v.idempotency.get(k);
  if (prior) {
    if (prior !== stableHash(ctx.body)) conflict('errors.verification.idempotency_key_reused', 'This Idempotency-Key was used for another request.');
    return statusJson(ctx.user, { idempotencyReplay: true });
  }
  const out = run();
  v.idempotency.set(k, stableHash(ctx.body));
  return out;
}

function sendEmailOtp(user, email) {
  let code = ''; for (let i = 0; i < 6; i++) code += crypto.randomInt(0, 10);
  db.emailOtps.set(email, { code, userId: user.id, issuedAt: now(), expiresAt: now() + OTP_TTL_MS, attempts: 0, used: false });
  console.log(`[email] to ${email}: your Pulsing verification code is ${code}`);
}

// Called by billing.markPaid when a gold_verification purchase is paid.
function onVerificationPaid(user, purchase) {
  const v = stateOf(user);
  if (v.level2.paidAt) return;
  v.level2.purchaseId = purchase.id; v.level2.paidAt = purchase.paidAt;
  v.revision += 1;
}

function mutation(r, method, path, nextAction, handler, scope) {
  r[method](`/api/v1/verification${path}`, (ctx) => {
    const v = stateOf(ctx.user);
    const run = () => {
      checkRevision(ctx, v);
      requireStep(v, nextAction);
      handler(ctx, v);
      v.revision += 1;
      return statusJson(ctx.user, { idempotencyReplay: false });
    };
    return scope ? idempotent(ctx, v, scope, run) : run();
  });
}

function register(r) {
  r.get('/api/v1/verification/me', (ctx) => statusJson(ctx.user));

  mutation(r, 'post', '/level-1/start', 'complete_level_1_intro', (ctx, v) => { v.level1.started = true; });

  mutation(r, 'post', '/level-1/identity-check', 'complete_level_1_identity', (ctx, v) => {
    checkLock(v);
    const code = requireString(ctx.body.nationalCode, 'nationalCode', { max: 10 });
    const email = readEmail(ctx.body.contactEmail);
    if (!validNationalCode(code)) definitiveFailure(v, 'errors.verification.identity_mismatch', 'The national code does not match this phone number.');
    Object.assign(v.level1, { nationalCode: code, shahkarVerifiedAt: now(), contactEmail: email });
    sendEmailOtp(ctx.user, email);
  }, 'l1-identity');

  mutation(r, 'post', '/level-1/email-otp/change', 'complete_level_1_email_otp', (ctx, v) => {
    const email = readEmail(ctx.body.contactEmail);
    db.emailOtps.delete(v.level1.contactEmail);
    v.level1.contactEmail = email;
    sendEmailOtp(ctx.user, email);
  }, 'l1-email-change');

  mutation(r, 'post', '/level-1/email-otp/resend', 'complete_level_1_email_otp', (ctx, v) => {
    const prev = db.emailOtps.get(v.level1.contactEmail);
    if (prev && prev.issuedAt + OTP_RESEND_MS > now()) {
      const wait = Math.ceil((prev.issuedAt + OTP_RESEND_MS - now()) / 1000);
      fail(429, 'errors.verification.otp_resend_too_soon', `Please wait ${wait} seconds before requesting a new code.`, { retryAt: iso(prev.issuedAt + OTP_RESEND_MS), retryAfterSeconds: wait }, { 'Retry-After': String(wait) });
    }
    sendEmailOtp(ctx.user, v.level1.contactEmail);
  }, 'l1-email-resend');

  mutation(r, 'post', '/level-1/email-otp/verify', 'complete_level_1_email_otp', (ctx, v) => {
    const code = requireString(ctx.body.code, 'code', { max: 10 });
    const otp = db.emailOtps.get(v.level1.contactEmail);
    if (!otp || otp.used) fail(422, 'errors.verification.otp_invalid', 'The code is not valid. Request a new one.');
    if (otp.expiresAt <= now()) fail(422, 'errors.verification.otp_expired', 'The code has expired. Request a new one.');
    if (otp.attempts >= OTP_MAX_ATTEMPTS) fail(429, 'errors.verification.otp_attempts_exceeded', 'Too many attempts. Request a new code.');
    if (code !== otp.code) { otp.attempts += 1; fail(422, 'errors.verification.otp_invalid', 'The code is not correct.', { attemptsRemaining: OTP_MAX_ATTEMPTS - otp.attempts }); }
    otp.used = true;
    v.level1.emailVerifiedAt = now();
  });

  mutation(r, 'put', '/level-1/location', 'complete_level_1_location', (ctx, v) => {
    const b = ctx.body;
    requireEnum(b.countryCode, 'countryCode', ['IR']);
    const p = cat.province(b.provinceId); const c = cat.city(b.provinceId, b.cityId);
    if (!p || !c) badRequest('provinceId / cityId is unknown.', { field: 'cityId' });
    v.level1.location = { countryCode: 'IR', provinceId: p.id, cityId: c.id, province: { ...p.name }, city: { ...c.name } };
  });

  mutation(r, 'put', '/level-1/profession', 'complete_level_1_profession', (ctx, v) => {
    const b = ctx.body;
    if (b.catalogRevision !== cat.PROFESSION_CATALOG.revision) conflict('errors.verification.profession_catalog_changed', 'The profession list changed. Please choose again.', { currentRevision: v.revision });
    const pr = cat.profession(b.professionId);
    if (!pr) badRequest('professionId is unknown.', { field: 'professionId' });
    v.level1.profession = {
      catalogVersion: cat.PROFESSION_CATALOG.version, catalogRevision: b.catalogRevision, professionId: pr.professionId, title: { ...pr.title }, description: { ...pr.description },
      icon: { url: cat.iconUrl(ctx, 'profession', pr.professionId) }, level: requireEnum(b.level, 'level', SKILL), experience: requireEnum(b.experience, 'experience', EXPERIENCE),
    };
  });

  r.get('/api/v1/verification/interests', (ctx) => ({
    catalogVersion: cat.INTEREST_CATALOG.version, revision: cat.INTEREST_CATALOG.revision, items: cat.INTERESTS.map((c) => cat.interestJson(ctx, c)),
  }));

  mutation(r, 'put', '/level-1/interests', 'complete_level_1_interests', (ctx, v) => {
    const b = ctx.body;
    if (b.catalogRevision !== cat.INTEREST_CATALOG.revision) conflict('errors.verification.interests_catalog_changed', 'The interests list changed. Please choose again.', { currentRevision: v.revision });
    if (!Array.isArray(b.items) || b.items.length < 1 || b.items.length > MAX_INTERESTS) badRequest(`items must hold 1..${MAX_INTERESTS} options.`, { field: 'items' });
    const seen = new Set();
    v.level1.interests = b.items.map((it) => {
      const io = it && cat.interestOption(it.categoryId, it.optionId);
      if (!io || seen.has(it.optionId)) badRequest('items hold an unknown or repeated option.', { field: 'items' });
      seen.add(it.optionId);
      return { categoryId: io.category.id, optionId: io.option.id, categoryTitle: { ...io.category.title }, optionTitle: { ...io.option.title } };
    });
    v.level1.interestsCatalogRevision = b.catalogRevision;
  });

  const privacy = (ctx) => {
    if (ctx.body.privacyAccepted !== true || ctx.body.privacyVersion !== PRIVACY_VERSION) badRequest(`Accept privacy version ${PRIVACY_VERSION}.`, { field: 'privacyAccepted' });
    return { version: PRIVACY_VERSION, acceptedAt: now() };
  };

  mutation(r, 'post', '/level-1/complete', 'complete_level_1_privacy', (ctx, v) => {
    v.level1.privacy = privacy(ctx);
    v.level1.verifiedAt = now();
    ctx.user.verification = { level: 'level_1', verifiedAt: v.level1.verifiedAt };
  });

  r.get('/api/v1/verification/level-2/offer', (ctx) => {
    const billing = require('./billing');
    const ch = requireEnum(ctx.query.distributionChannel || 'android_direct_apk', 'distributionChannel', Object.keys(billing.CHANNELS));
    const v = stateOf(ctx.user); const prod = billing.VERIFICATION_PRODUCT;
    const purchase = latestPurchase(ctx.user);
    const open = !!v.level1.verifiedAt && !v.level2.verifiedAt;
    const pending = purchase && ['created', 'pending_provider', 'processing'].includes(purchase.status);
    return {
      productKey: prod.key, title: L(prod.title, ctx.lan), description: L(prod.title, ctx.lan), distributionChannel: ch, provider: billing.CHANNELS[ch],
      available: open, unavailableReason: open ? null : v.level2.verifiedAt ? 'already_verified' : 'level_1_required',
      price: { ...billing.money(ctx, prod.amount), providerAuthoritative: ch !== 'android_direct_apk' },
      grant: v.level2.paidAt ? { status: 'paid', purchaseId: v.level2.purchaseId, paidAt: iso(v.level2.paidAt) } : null,
      latestPurchase: purchase ? { id: purchase.id, status: purchase.status } : null,
      nextAction: v.level2.paidAt ? 'continue_identity' : pending ? 'resume_payment' : 'create_quote',
    };
  });

  mutation(r, 'post', '/level-2/identity-check', 'complete_level_2_identity', (ctx, v) => {
    checkLock(v);
    const code = requireString(ctx.body.nationalCode, 'nationalCode', { max: 10 });
    const bd = ctx.body.birthDate || {};
    const birthDate = toGregorian(bd.date, bd.calendar);
    if (code !== v.level1.nationalCode) definitiveFailure(v, 'errors.verification.identity_mismatch', 'The national code does not match your level 1 identity.');
    const age = ageOn(birthDate);
    if (age === null || age < 0 || age > 120) badRequest('birthDate is invalid.', { field: 'birthDate' });
    const [y, m, d] = birthDate.split('-').map(Number);
    const adultAt = Date.UTC(y + 18, m - 1, d);
    Object.assign(v.level2, {
      identityVerifiedAt: now(), verifiedBirthDate: birthDate, verifiedGender: ctx.user.profile.gender, identityAlive: true, underageUntil: adultAt > now() ? adultAt : null,
    });
  }, 'l2-identity');

  mutation(r, 'post', '/level-2/complete', 'complete_level_2_privacy', (ctx, v) => {
    v.level2.privacy = privacy(ctx);
    v.level2.verifiedAt = now();
    ctx.user.verification = { level: 'level_2', verifiedAt: v.level2.verifiedAt };
  });
}

module.exports = { register, onVerificationPaid, statusJson };
