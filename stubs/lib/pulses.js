'use strict';
// Pulses: publish (with Idempotency-Key), my pulses, friends' pulses, matches computed from the
// pulses users published (same goal + each fits the other's audience), deactivate, delete.
const { fail, badRequest, notFound, conflict } = require('./http');
const { db, oid, iso, now, nextSeq, page, L, stableHash, requireString, requireEnum, requireInt, isOid } = require('./store');
const cat = require('./catalog');
const { tierOf, entitlementsOf } = require('./tiers');
const users = require('./users');
const { ageOn } = require('./dates');
const realtime = require('./realtime');

const WEEKDAYS = ['saturday', 'sunday', 'monday', 'tuesday', 'wednesday', 'thursday', 'friday'];
const SKILL = ['learning', 'independent', 'professional'];
const EXPERIENCE = ['lt_1', 'years_1_3', 'years_3_6', 'years_6_10', 'gt_10'];
const REACH_TIERS = { everyone: ['free', 'featured', 'gold'], featured_and_gold: ['featured', 'gold'], featured_only: ['featured'], gold_only: ['gold'] };
const FEED_CURSOR = 'errors.feed.invalid_cursor';

const isDate = (s) => typeof s === 'string' && /^\d{4}-\d{2}-\d{2}$/.test(s) && !Number.isNaN(Date.parse(s + 'T00:00:00Z'));
const isTime = (s) => typeof s === 'string' && /^([01]\d|2[0-3]):[0-5]\d$/.test(s);
const isZone = (s) => { try { new Intl.DateTimeFormat('en', { timeZone: s }); return typeof s === 'string' && s.length > 0; } catch (e) { return false; } };
function geoPoint(v, name) {
  if (!v || v.type !== 'Point' || !Array.isArray(v.coordinates) || v.coordinates.length !== 2 || !v.coordinates.every((n) => typeof n === 'number' && Number.isFinite(n))
    || Math.abs(v.coordinates[0]) > 180 || Math.abs(v.coordinates[1]) > 90) badRequest(`${name} must be a GeoJSON Point.`, { field: name });
  return { type: 'Point', coordinates: [v.coordinates[0], v.coordinates[1]] };
}
const ageNum = (v, name) => requireInt(v, name, 18, 100);

// ---- feature payload validation (request -> stored form with catalog snapshots) ----
const FEATURES = {
  audience(v) {
    const gender = requireEnum(v.gender, 'audience.gender', ['man', 'woman', 'couple', 'any_gender']);
    const a = v.age || {};
    let age;
    if (a.mode === 'any') age = { mode: 'any' };
    else if (a.mode === 'specific') age = { mode: 'specific', value: ageNum(a.value, 'audience.age.value') };
    else if (a.mode === 'range') {
      age = { mode: 'range', from: ageNum(a.from, 'audience.age.from'), to: ageNum(a.to, 'audience.age.to') };
      if (age.from > age.to) badRequest('audience.age.from must not exceed to.', { field: 'audience.age' });
    } else badRequest('audience.age.mode must be any, specific or range.', { field: 'audience.age' });
    return { gender, age, participation: requireEnum(v.participation, 'audience.participation', ['solo', 'group']) };
  },
  companion_skill(v) { return { level: requireEnum(v.level, 'companionSkill.level', SKILL) }; },
  timing(v) {
    switch (v.mode) {
      case 'now': case 'anytime': return { mode: v.mode };
      case 'exact': {
        if (typeof v.startsAt !== 'string' || Number.isNaN(Date.parse(v.startsAt))) badRequest('timing.startsAt must be an ISO time.', { field: 'timing.startsAt' });
        return { mode: 'exact', startsAt: new Date(Date.parse(v.startsAt)).toISOString() };
      }
      case 'range': {
        if (!isDate(v.startsOn) || !isDate(v.endsOn) || v.startsOn > v.endsOn) badRequest('timing range dates are invalid.', { field: 'timing' });
        if (!isZone(v.timeZone)) badRequest('timing.timeZone is invalid.', { field: 'timing.timeZone' });
        if (v.time != null && !isTime(v.time)) badRequest('timing.time must be HH:mm.', { field: 'timing.time' });
        return { mode: 'range', startsOn: v.startsOn, endsOn: v.endsOn, timeZone: v.timeZone, time: v.time || null };
      }
      case 'weekly': {
        if (!Array.isArray(v.weekdays) || !v.weekdays.length || !v.weekdays.every((d) => WEEKDAYS.includes(d)) || new Set(v.weekdays).size !== v.weekdays.length) badRequest('timing.weekdays is invalid.', { field: 'timing.weekdays' });
        if (!isTime(v.time)) badRequest('timing.time must be HH:mm.', { field: 'timing.time' });
        if (!isZone(v.timeZone)) badRequest('timing.timeZone is invalid.', { field: 'timing.timeZone' });
        const e = v.expiration || {};
        let expiration;
        if (e.mode === 'forever') expiration = { mode: 'forever' };
        else if (e.mode === 'until_date' && isDate(e.untilDate)) expiration = { mode: 'until_date', untilDate: e.untilDate };
        else badRequest('timing.expiration is invalid.', { field: 'timing.expiration' });
        return { mode: 'weekly', weekdays: WEEKDAYS.filter((d) => v.weekdays.includes(d)), time: v.time, timeZone: v.timeZone, expiration };
      }
      default: return badRequest('timing.mode is invalid.', { field: 'timing.mode' });
    }
  },
  location(v) {
    if (v.mode === 'anywhere') return { mode: 'anywhere' };
    if (!['city', 'point', 'area'].includes(v.mode)) badRequest('location.mode is invalid.', { field: 'location.mode' });
    const c = cat.city(v.provinceId, v.cityId);
    if (!c) badRequest('location province/city is unknown.', { field: 'location.cityId' });
    const out = { mode: v.mode, provinceId: v.provinceId, cityId: v.cityId };
    if (v.mode === 'point') { out.point = geoPoint(v.point, 'location.point'); out.label = typeof v.label === 'string' && v.label.trim() ? v.label.trim().slice(0, 120) : null; }
    if (v.mode === 'area') { out.center = geoPoint(v.center, 'location.center'); out.radiusMeters = requireInt(v.radiusMeters, 'location.radiusMeters', 100, 50000); }
    return out;
  },
  profession(v) {
    if (v.catalogRevision !== cat.PROFESSION_CATALOG.revision) fail(409, 'errors.pulses.profession_catalog_changed', 'The profession list changed. Please choose again.');
    if (!cat.profession(v.professionId)) badRequest('profession is unknown.', { field: 'profession.professionId' });
    return { catalogRevision: v.catalogRevision, professionId: v.professionId, level: requireEnum(v.level, 'profession.level', SKILL), experience: requireEnum(v.experience, 'profession.experience', EXPERIENCE) };
  },
  interests(v) {
    if (v.catalogRevision !== cat.INTEREST_CATALOG.revision) fail(409, 'errors.pulses.interests_catalog_changed', 'The interests list changed. Please choose again.');
    if (!Array.isArray(v.items) || v.items.length < 1 || v.items.length > 8) badRequest('interests.items must hold 1..8 items.', { field: 'interests.items' });
    const seen = new Set();
    const items = v.items.map((it) => {
      if (!it || !cat.interestOption(it.categoryId, it.optionId)) badRequest('interest option is unknown.', { field: 'interests.items' });
      const k = `${it.categoryId}|${it.optionId}`;
      if (seen.has(k)) badRequest('interest options must be unique.', { field: 'interests.items' });
      seen.add(k);
      return { categoryId: it.categoryId, optionId: it.optionId };
    });
    return { catalogRevision: v.catalogRevision, items };
  },
};

// ---- JSON shapes ----
const catPath = (ctx, n) => cat.pathOf(n).map((p) => ({ id: p.id, title: L(p.title, ctx.lan) }));

function locationFull(ctx, loc) {
  if (!loc || loc.mode === 'anywhere') return { mode: 'anywhere' };
  const p = cat.province(loc.provinceId); const c = cat.city(loc.provinceId, loc.cityId);
  const o = {
    mode: loc.mode, provinceId: p.id, cityId: c.id, catalogVersion: cat.LOCATION_CATALOG_VERSION,
    province: { id: p.id, name: L(p.name, ctx.lan), center: p.center }, city: { id: c.id, name: L(c.name, ctx.lan), center: c.center },
  };
  if (loc.mode === 'point') { o.point = loc.point; o.label = loc.label; }
  if (loc.mode === 'area') { o.center = loc.center; o.radiusMeters = loc.radiusMeters; }
  return o;
}
function timingLabel(ctx, t) {
  if (!t) return null;
  const en = { now: 'Now', anytime: 'Anytime', exact: 'At a set time', range: 'Between dates', weekly: 'Weekly' }[t.mode];
  const fa = { now: 'همین حالا', anytime: 'هر زمان', exact: 'زمان مشخص', range: 'بازه تاریخ', weekly: 'هفتگی' }[t.mode];
  return ctx.lan === 'en' ? en : fa;
}
function displayTags(ctx, pulse) {
  const tags = [];
  const t = timingLabel(ctx, pulse.features.timing); if (t) tags.push(t);
  const loc = pulse.features.location;
  if (loc && loc.mode !== 'anywhere') tags.push(loc.label || L(cat.city(loc.provinceId, loc.cityId).name, ctx.lan));
  else if (loc) tags.push(ctx.lan === 'en' ? 'Anywhere' : 'هر جا');
  return tags;
}

function feedPulse(ctx, p) {
  const n = cat.category(p.categoryId);
  return {
    id: p.id, status: p.status, title: p.intent || L(n.title, ctx.lan), category: { id: n.id, type: n.categoryType, path: catPath(ctx, n) },
    displayTags: displayTags(ctx, p), timing: p.features.timing || null, location: p.features.location ? locationFull(ctx, p.features.location) : null,
    isImmediate: !!(p.features.timing && p.features.timing.mode === 'now'), publicationTier: p.publicationTier,
    publishedAt: iso(p.publishedAt), deactivatedAt: p.deactivatedAt ? iso(p.deactivatedAt) : null,
  };
}

// Full feature blocks with catalog snapshots (managed-pulse parser; profile pulses read a subset).
function featuresFull(ctx, p) {
  const f = p.features; const out = {};
  if (f.audience) out.audience = f.audience;
  if (f.companionSkill) out.companionSkill = f.companionSkill;
  if (f.timing) out.timing = f.timing;
  if (f.location) out.location = locationFull(ctx, f.location);
  if (f.profession) {
    const pr = cat.profession(f.profession.professionId);
    out.profession = {
      ...f.profession,
      professionSnapshot: { catalogVersion: cat.PROFESSION_CATALOG.version, catalogRevision: f.profession.catalogRevision, professionId: pr.professionId, title: L(pr.title, ctx.lan), description: L(pr.description, ctx.lan), icon: { url: cat.iconUrl(ctx, 'profession', pr.professionId), renderingMode: 'template' } },
    };
  }
  if (f.interests) {
    out.interests = {
      catalogVersion: cat.INTEREST_CATALOG.version, catalogRevision: f.interests.catalogRevision,
      items: f.interests.items.map((it) => { const io = cat.interestOption(it.categoryId, it.optionId); return { ...it, categorySnapshot: { title: L(io.category.title, ctx.lan) }, optionSnapshot: { title: L(io.option.title, ctx.lan) } }; }),
    };
  }
  return out;
}

function sourcePulseJson(ctx, p) {
  return { ...feedPulse(ctx, p), featureContractVersion: p.featureContractVersion, featureAssignmentRevision: p.featureAssignmentRevision, featureKeys: p.featureKeys, features: featuresFull(ctx, p) };
}

const categorySnapshot = (ctx, p) => ({ path: catPath(ctx, cat.category(p.categoryId)) });

// ---- matching ----
function fitsAudience(audience, user) {
  if (!audience) return true;
  const g = user.profile.gender;
  if (audience.gender === 'man' && g !== 'male') return false;
  if (audience.gender === 'woman' && g !== 'female') return false;
  const age = ageOn(user.profile.birthDate);
  if (audience.age.mode === 'specific' && age !== audience.age.value) return false;
  if (audience.age.mode === 'range' && (age === null || age < audience.age.from || age > audience.age.to)) return false;
  return true;
}
const reachAllows = (pulse, viewer) => REACH_TIERS[pulse.reach || 'everyone'].includes(tierOf(viewer));

function score(a, b) {
  let s = 7000;
  const la = a.features.location; const lb = b.features.location;
  if (la && lb && la.cityId && la.cityId === lb.cityId) s += 1500;
  else if (la && lb && la.provinceId && la.provinceId === lb.provinceId) s += 700;
  if (a.features.audience && b.features.audience && a.features.audience.participation === b.features.audience.participation) s += 500;
  if (a.features.timing && b.features.timing && a.features.timing.mode === b.features.timing.mode) s += 500;
  const ia = new Set(((a.features.interests || {}).items || []).map((i) => i.optionId));
  for (const i of ((b.features.interests || {}).items || [])) if (ia.has(i.optionId)) s += 250;
  return Math.min(s, 10000);
}

function canMatch(a, b) {
  if (a.userId === b.userId || a.categoryId !== b.categoryId || a.status !== 'active' || b.status !== 'active') return false;
  const ua = db.users.get(a.userId); const ub = db.users.get(b.userId);
  if (!users.isActiveUser(ua) || !users.isActiveUser(ub) || users.blockedEitherWay(ua.id, ub.id)) return false;
  return fitsAudience(a.features.audience, ub) && fitsAudience(b.features.audience, ua) && reachAllows(a, ub) && reachAllows(b, ua);
}

function createMatches(pulse) {
  const notify = new Map();
  for (const other of db.pulses.values()) {
    if (!canMatch(pulse, other)) continue;
    const s = score(pulse, other);
    for (const [mine, theirs] of [[pulse, other], [other, pulse]]) {
      const m = { id: oid(), viewerId: mine.userId, viewerPulseId: mine.id, otherPulseId: theirs.id, otherUserId: theirs.userId, scoreBps: s, matchedAt: now(), isRead: false, seq: nextSeq() };
      db.matches.set(m.id, m);
      if (!notify.has(mine.userId)) notify.set(mine.userId, new Set());
      notify.get(mine.userId).add(mine.id);
    }
  }
  for (const [userId, pulseIds] of notify) realtime.notificationsInvalidated(userId, ['matched_pulses', 'managed_pulses'], { managedPulseIds: [...pulseIds] });
}

// Matches a viewer can still see: the other pulse still exists, nobody blocked anybody.
function visibleMatches(viewerId, filterFn) {
  return [...db.matches.values()].filter((m) => {
    if (m.viewerId !== viewerId) return false;
    const other = db.pulses.get(m.otherPulseId); const mine = db.pulses.get(m.viewerPulseId);
    const ou = db.users.get(m.otherUserId);
    if (!other || other.deleted || !mine || mine.deleted || !users.isActiveUser(ou) || users.blockedEitherWay(viewerId, m.otherUserId)) return false;
    return !filterFn || filterFn(m);
  });
}

function matchFilter(filter) {
  if (filter === undefined || filter === '' || filter === 'all') return null;
  const f = requireEnum(filter, 'filter', ['all', 'gold', 'featured', 'private', 'public']);
  return (m) => {
    const other = db.pulses.get(m.otherPulseId); const ou = db.users.get(m.otherUserId);
    if (f === 'gold' || f === 'featured') return other.publicationTier === f;
    return ou.profile.visibility === f;
  };
}

function matchJson(ctx, m) {
  const other = db.pulses.get(m.otherPulseId);
  return {
    matchId: m.id, sourcePulseId: m.viewerPulseId, scoreBps: m.scoreBps, matchPercentage: m.scoreBps / 100, aiContributed: false,
    matchedAt: iso(m.matchedAt), isRead: m.isRead, pulse: feedPulse(ctx, other), owner: users.feedOwner(ctx.user.id, db.users.get(m.otherUserId)),
  };
}

// Watermarks: opaque "m<seq>" = everything up to that match sequence has been shown.
const watermarkOf = (list) => (list.length ? 'm' + Math.max(...list.map((m) => m.seq)) : null);
function parseWatermark(w) {
  const m = /^m(\d+)$/.exec(typeof w === 'string' ? w : '');
  if (!m) fail(422, 'errors.feed.invalid_watermark', 'Invalid read watermark.');
  return Number(m[1]);
}
function markMatchesRead(userId, seqLimit, pulseId) {
  let n = 0;
  for (const m of db.matches.values()) {
    if (m.viewerId === userId && !m.isRead && m.seq <= seqLimit && (!pulseId || m.viewerPulseId === pulseId)) { m.isRead = true; n++; }
  }
  return n;
}

const byNewest = (a, b) => b.seq - a.seq;
const ownPulse = (ctx, id) => {
  const p = db.pulses.get(id);
  if (!p || p.deleted || p.userId !== ctx.user.id) notFound('Pulse', 'errors.pulses.not_found');
  return p;
};
const branchOf = (n) => { const path = cat.pathOf(n); return (path[1] || path[0]).id; };
const inBranch = (p, branchId) => cat.pathOf(cat.category(p.categoryId)).some((x) => x.id === branchId);

function deactivate(p) {
  if (p.status === 'active') { p.status = 'inactive'; p.deactivatedAt = now(); }
}

function register(r) {
  r.post('/api/v1/pulses', (ctx) => {
    const key = ctx.req.headers['idempotency-key'];
    if (!key || String(key).length > 200) badRequest('Idempotency-Key header is required.', { field: 'Idempotency-Key' });
    const b = ctx.body;
    const idemKey = `${ctx.user.id}|${key}`;
    const prior = db.pulseIdempotency.get(idemKey);
    if (prior) {
      if (prior.hash !== stableHash(b)) conflict('errors.pulses.idempotency_key_reused', 'This Idempotency-Key was used for another pulse.');
      if (prior.inProgress) conflict('errors.pulses.pulse_publish_in_progress', 'This pulse is still being published.');
      const p = db.pulses.get(prior.pulseId);
      return { id: p.id, status: p.status, categoryId: p.categoryId, idempotencyReplay: true };
    }
    const n = cat.category(b.categoryId);
    if (!n) badRequest('categoryId is unknown.', { field: 'categoryId' });
    if (!cat.isLeaf(n)) badRequest('Pulses are published on a final goal.', { field: 'categoryId' });
    if (b.featureContractVersion !== cat.FEATURE_CONTRACT_VERSION || b.featureAssignmentRevision !== n.featureAssignmentRevision) {
      fail(409, 'errors.pulses.feature_config_changed', 'The pulse form changed. Please reload it.');
    }
    const ent = entitlementsOf(ctx.user);
    if (n.categoryType === 'business' && !ent.business_pulse) fail(403, 'errors.pulses.business_pulse_requires_paid', 'Business pulses need a paid plan.');
    const feats = b.features && typeof b.features === 'object' ? b.features : badRequest('features is required.', { field: 'features' });
    const features = {};
    for (const k of n.features) {
      const pk = cat.FEATURE_PAYLOAD_KEYS[k];
      const v = feats[pk];
      if (!v || typeof v !== 'object') badRequest(`features.${pk} is required.`, { field: `features.${pk}` });
      features[pk] = FEATURES[k](v);
    }
    const extra = Object.keys(feats).filter((k) => !n.features.map((x) => cat.FEATURE_PAYLOAD_KEYS[x]).includes(k));
    if (extra.length) badRequest(`Unexpected features: ${extra.join(', ')}.`, { field: 'features' });
    const a = features.audience;
    if (a && (a.gender !== 'any_gender' || a.age.mode !== 'any') && !ent.audience_targeting) fail(403, 'errors.pulses.audience_targeting_requires_gold', 'Choosing gender or age needs the Gold plan.');
    const reach = b.reach == null ? 'everyone' : requireEnum(b.reach, 'reach', Object.keys(REACH_TIERS));
    if (reach !== 'everyone' && !ent.smart_matching) fail(403, 'errors.pulses.smart_matching_requires_paid', 'Choosing who sees your pulse needs a paid plan.');
    const intent = b.intent == null ? null : requireString(b.intent, 'intent', { max: 500 });
    const mine = [...db.pulses.values()].filter((p) => p.userId === ctx.user.id);
    if (mine.filter((p) => p.publishedAt > now() - 24 * 3600 * 1000).length >= ent.rolling_24h_pulse_limit) {
      fail(429, 'errors.pulses.daily_pulse_limit_reached', 'You reached your pulse limit for the last 24 hours.', { limit: ent.rolling_24h_pulse_limit });
    }
    const branch = branchOf(n);
    if (mine.filter((p) => p.status === 'active' && !p.deleted && inBranch(p, branch)).length >= ent.active_pulses_per_goal_branch) {
      fail(409, 'errors.pulses.pulse_goal_limit_reached', 'You already have the maximum active pulses for this goal.', { limit: ent.active_pulses_per_goal_branch, categoryId: n.id });
    }
    const pulse = {
      id: oid(), userId: ctx.user.id, categoryId: n.id, featureContractVersion: cat.FEATURE_CONTRACT_VERSION, featureAssignmentRevision: n.featureAssignmentRevision,
      featureKeys: [...n.features], features, intent, reach, status: 'active', publicationTier: tierOf(ctx.user), publishedAt: now(), deactivatedAt: null, deleted: false, seq: nextSeq(),
    };
    db.pulses.set(pulse.id, pulse);
    db.pulseIdempotency.set(idemKey, { hash: stableHash(b), pulseId: pulse.id });
    createMatches(pulse);
    return { id: pulse.id, status: pulse.status, categoryId: pulse.categoryId, idempotencyReplay: false };
  });

  r.get('/api/v1/pulse-goal-categories/:id/active-pulses', (ctx) => {
    const n = cat.category(ctx.params.id);
    if (!n) notFound('Category', 'errors.pulses.category_not_found');
    const limit = require('./store').parseLimit(ctx.query.limit, 20, 50);
    const branch = branchOf(n);
    const list = [...db.pulses.values()].filter((p) => p.userId === ctx.user.id && !p.deleted && p.status === 'active' && inBranch(p, branch)).sort(byNewest);
    return { hasActivePulses: list.length > 0, totalActivePulses: list.length, pulses: list.slice(0, limit).map((p) => ({ id: p.id, categorySnapshot: categorySnapshot(ctx, p) })) };
  });

  r.post('/api/v1/pulses/:id/deactivate', (ctx) => {
    const p = ownPulse(ctx, ctx.params.id);
    if (p.status !== 'active') conflict('errors.pulses.already_inactive', 'This pulse is already inactive.');
    deactivate(p);
    return { id: p.id, status: p.status, deactivatedAt: iso(p.deactivatedAt) };
  });

  r.del('/api/v1/pulses/:id', (ctx) => {
    const p = ownPulse(ctx, ctx.params.id);
    deactivate(p);
    p.deleted = true;
    const affected = new Set([...db.matches.values()].filter((m) => m.otherPulseId === p.id).map((m) => m.viewerId));
    for (const u of affected) realtime.notificationsInvalidated(u, ['matched_pulses'], {});
    return { id: p.id, deleted: true };
  });

  r.get('/api/v1/me/matched-pulses', (ctx) => {
    const list = visibleMatches(ctx.user.id, matchFilter(ctx.query.filter)).sort(byNewest);
    const pg = page(list, ctx.query, 20, 50, FEED_CURSOR);
    const all = visibleMatches(ctx.user.id);
    return { items: pg.items.map((m) => matchJson(ctx, m)), nextCursor: pg.nextCursor, unreadCount: all.filter((m) => !m.isRead).length, readWatermark: watermarkOf(all) };
  });

  r.get('/api/v1/me/connections/pulses', (ctx) => {
    const list = [...db.pulses.values()].filter((p) => {
      if (p.deleted || p.status !== 'active' || p.userId === ctx.user.id || !users.isConnected(ctx.user.id, p.userId)) return false;
      const owner = db.users.get(p.userId);
      return users.isActiveUser(owner) && users.canSeePulsesOf(ctx.user.id, owner);
    }).sort(byNewest);
    const pg = page(list, ctx.query, 20, 50, FEED_CURSOR);
    return { items: pg.items.map((p) => ({ owner: users.feedOwner(ctx.user.id, db.users.get(p.userId)), pulse: feedPulse(ctx, p) })), nextCursor: pg.nextCursor };
  });

  r.get('/api/v1/me/pulses', (ctx) => {
    const list = [...db.pulses.values()].filter((p) => p.userId === ctx.user.id && !p.deleted)
      .sort((a, b) => (a.status === b.status ? b.seq - a.seq : a.status === 'active' ? -1 : 1));
    const pg = page(list, ctx.query, 20, 50, FEED_CURSOR);
    return {
      items: pg.items.map((p) => {
        const ms = visibleMatches(ctx.user.id, (m) => m.viewerPulseId === p.id);
        return { pulse: feedPulse(ctx, p), historicalMatchCount: ms.length, unreadMatchCount: ms.filter((m) => !m.isRead).length };
      }),
      nextCursor: pg.nextCursor,
    };
  });

  r.get('/api/v1/me/pulses/:id/matches', (ctx) => {
    const p = ownPulse(ctx, ctx.params.id);
    const all = visibleMatches(ctx.user.id, (m) => m.viewerPulseId === p.id);
    const f = matchFilter(ctx.query.filter);
    const pg = page(all.filter((m) => !f || f(m)).sort(byNewest), ctx.query, 20, 50, FEED_CURSOR);
    return {
      sourcePulse: sourcePulseJson(ctx, p), historicalMatchCount: all.length, unreadCount: all.filter((m) => !m.isRead).length,
      readWatermark: watermarkOf(all), items: pg.items.map((m) => matchJson(ctx, m)), nextCursor: pg.nextCursor,
    };
  });

  r.post('/api/v1/me/pulses/:id/matches/read', (ctx) => {
    const p = ownPulse(ctx, ctx.params.id);
    const w = ctx.body.readWatermark;
    const seq = parseWatermark(w);
    const updated = markMatchesRead(ctx.user.id, seq, p.id) > 0;
    if (updated) realtime.notificationsInvalidated(ctx.user.id, ['matched_pulses', 'managed_pulses'], { managedPulseIds: [p.id] });
    return { updated, pulseId: p.id, readWatermark: w, readAt: iso() };
  });
}

module.exports = {
  register, feedPulse, featuresFull, sourcePulseJson, categorySnapshot, visibleMatches, watermarkOf, parseWatermark, markMatchesRead, locationFull, catPath, isOid,
};
