'use strict';
// Discovery: trends, goals, goal paths, their pulse lists and maps, all computed from the pulses
// users published. Goal = root category (depth 1), goal path = depth 2, pulses sit on depth 3.
const { fail, badRequest } = require('./http');
const { db, iso, now, page, L } = require('./store');
const cat = require('./catalog');
const users = require('./users');
const { tierOf, entitlementsOf } = require('./tiers');
const pulsesLib = require('./pulses');
const { ageOn } = require('./dates');

const PAID = ['featured', 'gold'];
const ENDPOINT = { goal: (id) => `/api/v1/discovery/goals/${encodeURIComponent(id)}`, path: (id) => `/api/v1/discovery/goal-paths/${encodeURIComponent(id)}` };

const categoryJson = (ctx, n) => ({ id: n.id, title: L(n.title, ctx.lan), description: L(n.description, ctx.lan) || '', icon: { url: cat.iconUrl(ctx, 'category', n.id), renderingMode: 'template' }, categoryType: n.categoryType, displayOrder: n.displayOrder });

function accessJson(user) {
  const can = entitlementsOf(user).goal_discovery;
  const a = { currentTier: tierOf(user), canViewPulseList: can, canViewMap: can, requiredTiers: PAID };
  if (!can) a.clientAction = 'open_subscription_purchase';
  return a;
}
function requirePaid(ctx) {
  if (!entitlementsOf(ctx.user).goal_discovery) {
    fail(403, 'errors.billing.goal_discovery_requires_paid', 'Browsing goal pulses needs a paid plan.', { feature: 'goal_discovery', currentTier: tierOf(ctx.user), requiredTiers: PAID, clientAction: 'open_subscription_purchase', purchaseEntryPoint: 'goal_discovery' });
  }
}

const FILTERS_CONTRACT = {
  combination: { withinGroup: 'or', betweenGroups: 'and' },
  groups: {
    companionGenders: ['man', 'woman', 'couple', 'any_gender'], ownerGenders: ['male', 'female'],
    companionAge: { from: { minimum: 18, maximum: 100 }, to: { minimum: 18, maximum: 100 }, openEndedBoundsAllowed: true },
    timing: { values: ['now', 'anytime', 'date_range'], dateRangeOpenEndedBoundsAllowed: true },
    participations: ['solo', 'group'], publicationTiers: ['free', 'featured', 'gold'], visibilities: ['public', 'private'], verificationStatuses: ['verified', 'unverified'],
    location: { provincesEndpoint: '/api/v1/locations/iran/provinces', citiesEndpointTemplate: '/api/v1/locations/iran/provinces/{provinceId}/cities', cityCanBeAppliedWithoutProvince: false },
  },
  privateProfiles: { excludedWhenSensitiveFiltersAreActive: ['ownerGenders', 'companionGenders', 'ageFrom', 'ageTo', 'participations'] },
};

// Every pulse the viewer may discover (not their own, reach allows the viewer's tier, no blocks).
function visiblePulses(viewer) {
  return [...db.pulses.values()].filter((p) => {
    if (p.deleted || p.status !== 'active' || p.userId === viewer.id) return false;
    const o = db.users.get(p.userId);
    if (!users.isActiveUser(o) || users.blockedEitherWay(viewer.id, o.id)) return false;
    return ({ everyone: PAID.concat('free'), featured_and_gold: PAID, featured_only: ['featured'], gold_only: ['gold'] })[p.reach].includes(tierOf(viewer));
  });
}
const allActive = () => [...db.pulses.values()].filter((p) => !p.deleted && p.status === 'active' && users.isActiveUser(db.users.get(p.userId)));
const under = (p, id) => cat.pathOf(cat.category(p.categoryId)).some((x) => x.id === id);
const located = (p) => p.features.location && p.features.location.mode !== 'anywhere';
const latest = (list) => (list.length ? iso(Math.max(...list.map((p) => p.publishedAt))) : null);

function goalOr404(id) { const n = cat.category(id); if (!n || n.depth !== 1) fail(404, 'errors.discovery.goal_not_found', 'Goal not found.'); return n; }
function pathOr404(id) {
  const n = cat.category(id);
  if (!n) fail(404, 'errors.discovery.goal_path_not_found', 'Goal path not found.');
  if (n.depth !== 2) fail(422, 'errors.discovery.goal_path_depth_invalid', 'Not a goal path.');
  return n;
}

// ---- cards ----
function ownerJson(o) {
  const pub = o.profile.visibility === 'public';
  const j = { id: o.id, username: o.profile.username, imageUrl: pub ? users.imageUrl(o) : null, visibility: o.profile.visibility, verification: users.verificationOf(o), subscription: users.subscriptionJson(o), vibe: users.activeVibe(o) };
  if (pub) { j.displayName = o.profile.displayName; j.gender = o.profile.gender; }
  return j;
}
function locationJson(ctx, loc, pub) {
  if (!loc || loc.mode === 'anywhere') return { mode: 'anywhere' };
  const p = cat.province(loc.provinceId); const c = cat.city(loc.provinceId, loc.cityId);
  const j = { mode: loc.mode, province: { id: p.id, name: L(p.name, ctx.lan) }, city: { id: c.id, name: L(c.name, ctx.lan) } };
  if (loc.mode === 'point' && pub && loc.label) j.label = loc.label;
  if (loc.mode === 'area') j.radiusMeters = loc.radiusMeters;
  if (loc.mode === 'city') j.centerAccuracy = 'city_center';
  return j;
}
function publicFeatures(ctx, p) {
  const f = pulsesLib.featuresFull(ctx, p); const out = {};
  if (f.audience) out.audience = { gender: f.audience.gender, age: f.audience.age, participation: f.audience.participation };
  if (f.profession) out.profession = { title: f.profession.professionSnapshot.title, level: f.profession.level, experience: f.profession.experience };
  if (f.interests) out.interests = f.interests.items.map((i) => ({ categoryTitle: i.categorySnapshot.title, optionTitle: i.optionSnapshot.title }));
  if (f.companionSkill) out.companionSkill = { level: f.companionSkill.level };
  return out;
}
function cardJson(ctx, p) {
  const o = db.users.get(p.userId); const pub = o.profile.visibility === 'public'; const n = cat.category(p.categoryId);
  const pulse = {
    id: p.id, titlePath: cat.pathOf(n).map((x) => ({ id: x.id, title: L(x.title, ctx.lan) })), categoryType: n.categoryType, publishedAt: iso(p.publishedAt),
    isImmediate: !!(p.features.timing && p.features.timing.mode === 'now'), timing: p.features.timing || null, location: p.features.location ? locationJson(ctx, p.features.location, pub) : null,
    publicationTier: p.publicationTier,
  };
  if (pub) pulse.features = publicFeatures(ctx, p);
  return { pulse, owner: ownerJson(o) };
}

// ---- filters: parse the query, apply, and echo canonical values ----
function parseFilters(q) {
  const set = (name, allowed) => {
    if (q[name] === undefined || q[name] === '') return [];
    const vals = [...new Set(String(q[name]).split(',').map((s) => s.trim()).filter(Boolean))].sort();
    if (!vals.every((v) => allowed.includes(v))) fail(422, 'errors.validation_failed', `${name} has an unknown value.`, { field: name });
    return vals;
  };
  const int = (name) => {
    if (q[name] === undefined || q[name] === '') return null;
    const n = Number(q[name]);
    if (!Number.isInteger(n) || n < 18 || n > 100) fail(422, 'errors.validation_failed', `${name} must be 18..100.`, { field: name });
    return n;
  };
  const g = FILTERS_CONTRACT.groups;
  const f = {
    q: q.q ? String(q.q).trim().slice(0, 100) || null : null,
    companionGenders: set('companionGenders', g.companionGenders), ownerGenders: set('ownerGenders', g.ownerGenders),
    ageFrom: int('ageFrom'), ageTo: int('ageTo'), timing: q.timing || null, eventFrom: q.eventFrom || null, eventTo: q.eventTo || null,
    participations: set('participations', g.participations), publicationTiers: set('publicationTiers', g.publicationTiers),
    visibilities: set('visibilities', g.visibilities), verificationStatuses: set('verificationStatuses', g.verificationStatuses),
    provinceId: q.provinceId || null, cityId: q.cityId || null,
  };
  if (f.timing && !g.timing.values.includes(f.timing)) fail(422, 'errors.validation_failed', 'timing is invalid.', { field: 'timing' });
  if ((f.eventFrom || f.eventTo) && f.timing !== 'date_range') fail(422, 'errors.validation_failed', 'eventFrom/eventTo need timing=date_range.', { field: 'timing' });
  if (f.ageFrom !== null && f.ageTo !== null && f.ageFrom > f.ageTo) fail(422, 'errors.validation_failed', 'ageFrom must not exceed ageTo.', { field: 'ageFrom' });
  if (f.cityId && !f.provinceId) fail(422, 'errors.validation_failed', 'cityId needs provinceId.', { field: 'cityId' });
  if (f.provinceId && !cat.province(f.provinceId)) fail(422, 'errors.validation_failed', 'provinceId is unknown.', { field: 'provinceId' });
  if (f.cityId && !cat.city(f.provinceId, f.cityId)) fail(422, 'errors.validation_failed', 'cityId is unknown.', { field: 'cityId' });
  return f;
}
const sensitive = (f) => f.ownerGenders.length || f.companionGenders.length || f.ageFrom !== null || f.ageTo !== null || f.participations.length;

function applyFilters(ctx, list, f) {
  return list.filter((p) => {
    const o = db.users.get(p.userId); const a = p.features.audience; const t = p.features.timing; const loc = p.features.location;
    if (o.profile.visibility === 'private' && sensitive(f)) return false;
    if (f.q) {
      const text = [p.intent, ...cat.pathOf(cat.category(p.categoryId)).flatMap((x) => [x.title.en, x.title.fa])].filter(Boolean).join(' ').toLowerCase();
      if (!text.includes(f.q.toLowerCase())) return false;
    }
    if (f.companionGenders.length && !(a && f.companionGenders.includes(a.gender))) return false;
    if (f.ownerGenders.length && !f.ownerGenders.includes(o.profile.gender)) return false;
    if (f.participations.length && !(a && f.participations.includes(a.participation))) return false;
    if (f.ageFrom !== null || f.ageTo !== null) {
      const lo = f.ageFrom === null ? 18 : f.ageFrom; const hi = f.ageTo === null ? 100 : f.ageTo;
      if (!a) return false;
      const [pl, ph] = a.age.mode === 'any' ? [18, 100] : a.age.mode === 'specific' ? [a.age.value, a.age.value] : [a.age.from, a.age.to];
      if (ph < lo || pl > hi) return false;
    }
    if (f.timing === 'now' && !(t && t.mode === 'now')) return false;
    if (f.timing === 'anytime' && !(t && t.mode === 'anytime')) return false;
    if (f.timing === 'date_range') {
      if (!t || !['exact', 'range'].includes(t.mode)) return false;
      const s = t.mode === 'exact' ? t.startsAt.slice(0, 10) : t.startsOn; const e = t.mode === 'exact' ? s : t.endsOn;
      if (f.eventFrom && e < f.eventFrom) return false;
      if (f.eventTo && s > f.eventTo) return false;
    }
    if (f.publicationTiers.length && !f.publicationTiers.includes(p.publicationTier)) return false;
    if (f.visibilities.length && !f.visibilities.includes(o.profile.visibility)) return false;
    if (f.verificationStatuses.length && !f.verificationStatuses.includes(users.verificationOf(o).level === 'none' ? 'unverified' : 'verified')) return false;
    if (f.provinceId && !(loc && loc.provinceId === f.provinceId)) return false;
    if (f.cityId && !(loc && loc.cityId === f.cityId)) return false;
    return true;
  });
}

// ---- map ----
function coordinateOf(p) {
  const loc = p.features.location; const o = db.users.get(p.userId);
  const c = cat.city(loc.provinceId, loc.cityId);
  if (o.profile.visibility === 'private') return { coord: c.center.coordinates, precision: 'city_center', adjusted: loc.mode !== 'city' };
  if (loc.mode === 'point') return { coord: loc.point.coordinates, precision: 'exact', adjusted: false };
  if (loc.mode === 'area') return { coord: loc.center.coordinates, precision: 'area_center', adjusted: false, radius: loc.radiusMeters };
  return { coord: c.center.coordinates, precision: 'city_center', adjusted: false };
}
function mapResponse(ctx, scopeList) {
  const bb = String(ctx.query.bbox || '').split(',').map(Number);
  if (bb.length !== 4 || bb.some((x) => !Number.isFinite(x)) || !(bb[0] < bb[2]) || !(bb[1] < bb[3])) fail(422, 'errors.validation_failed', 'bbox must be west,south,east,north.', { field: 'bbox' });
  const zoom = Number(ctx.query.zoom);
  if (!Number.isFinite(zoom) || zoom < 0 || zoom > 20) fail(422, 'errors.validation_failed', 'zoom must be 0..20.', { field: 'zoom' });
  const [west, south, east, north] = bb;
  const f = parseFilters(ctx.query);
  const pts = applyFilters(ctx, scopeList, f).filter(located).map((p) => ({ p, ...coordinateOf(p) }))
    .filter((x) => x.coord[0] >= west && x.coord[0] <= east && x.coord[1] >= south && x.coord[1] <= north);
  const POINT_ZOOM = 13; const cell = 360 / Math.pow(2, Math.floor(zoom)) / 4;
  const groups = new Map();
  for (const x of pts) {
    const key = zoom >= POINT_ZOOM ? x.p.id : `${Math.floor(x.coord[0] / cell)}:${Math.floor(x.coord[1] / cell)}`;
    if (!groups.has(key)) groups.set(key, []);
    groups.get(key).push(x);
  }
  const items = [];
  for (const [key, g] of groups) {
    if (g.length === 1) {
      const x = g[0];
      const it = { type: 'pulse', id: x.p.id, coordinate: { longitude: x.coord[0], latitude: x.coord[1] }, displayCoordinateAdjusted: x.adjusted, locationPrecision: x.precision, card: cardJson(ctx, x.p) };
      if (x.radius) it.accuracyRadiusMeters = x.radius;
      items.push(it);
    } else {
      const lons = g.map((x) => x.coord[0]); const lats = g.map((x) => x.coord[1]);
      const pad = 0.0005;
      items.push({
        type: 'cluster', id: `cluster-${Math.floor(zoom)}-${key}`, coordinate: { longitude: lons.reduce((a, b) => a + b) / g.length, latitude: lats.reduce((a, b) => a + b) / g.length },
        count: g.length, countAccuracy: 'exact', bounds: { west: Math.min(...lons) - pad, south: Math.min(...lats) - pad, east: Math.max(...lons) + pad, north: Math.max(...lats) + pad },
        canExpand: zoom < 20, expansionZoom: Math.min(20, Math.floor(zoom) + 2), clientAction: 'fit_bounds_and_reload',
      });
    }
  }
  return {
    viewport: { bbox: { west, south, east, north }, requestedZoom: zoom, effectiveZoom: zoom }, items, representedPulseCount: pts.length,
    coverage: { pulseCandidateLimit: 500, candidateSetTruncated: false, clusterCounts: 'exact', clientCountPresentation: 'exact' },
    clustering: { maximumFeatures: 200, pointZoomThreshold: POINT_ZOOM, strategy: 'grid', maximumZoomCollisionStrategy: 'fanout', allMatchingPulsesRepresented: true },
    privacy: { privateCoordinates: 'city_center', exactPrivateCoordinatesReturned: false, viewportSelectionUsesPrivateApproximateCoordinate: true, maximumZoomFanoutUsesSafeCoordinatesOnly: true },
    clientRefresh: { trigger: 'camera_idle', debounceMilliseconds: 400, cancelStaleRequests: true },
  };
}

function trendItems(ctx, list) {
  const paths = cat.TREE.flatMap((r) => r.children || []);
  const all = allActive();
  return paths.map((gp) => ({ gp, vis: list.filter((p) => under(p, gp.id)), glob: all.filter((p) => under(p, gp.id)) }))
    .filter((x) => x.glob.length > 0 && x.vis.length > 0)
    .sort((a, b) => b.glob.length - a.glob.length || Date.parse(latest(b.vis)) - Date.parse(latest(a.vis)) || a.gp.displayOrder - b.gp.displayOrder)
    .map((x, i) => ({
      interaction: 'open_pulse_list', rank: i + 1, isTopTrend: i === 0, root: categoryJson(ctx, x.gp.parent), goalPath: categoryJson(ctx, x.gp),
      pulseCount: x.glob.length, viewerVisiblePulseCount: x.vis.length, latestPublishedAt: latest(x.vis), endpoint: ENDPOINT.path(x.gp.id),
    }));
}

function register(r) {
  r.get('/api/v1/discovery/trends', (ctx) => {
    const vis = visiblePulses(ctx.user);
    const dayStart = new Date(); dayStart.setUTCHours(-3, -30, 0, 0); // midnight Asia/Tehran (UTC+03:30)
    if (dayStart.getTime() > now()) dayStart.setUTCDate(dayStart.getUTCDate() - 1);
    const mine = new Set([...db.pulses.values()].filter((p) => p.userId === ctx.user.id && !p.deleted).map((p) => cat.pathOf(cat.category(p.categoryId))[1].id));
    const recs = cat.TREE.flatMap((x) => x.children || []).filter((gp) => mine.has(gp.id)).map((gp, i) => ({
      interaction: 'open_pulse_list', id: gp.id, title: L(gp.title, ctx.lan), reason: ctx.lan === 'en' ? 'You published pulses here' : 'شما در این هدف پالس دارید',
      root: categoryJson(ctx, gp.parent), goalPath: categoryJson(ctx, gp), displayOrder: i + 1, endpoint: ENDPOINT.path(gp.id),
    }));
    return {
      segments: [{ id: 'trends', endpoint: '/api/v1/discovery/trends' }, { id: 'goals', endpoint: '/api/v1/discovery/goals' }],
      access: accessJson(ctx.user), recommendations: recs, popularOverall: trendItems(ctx, vis),
      popularToday: { dayTimeZone: 'Asia/Tehran', startsAt: iso(dayStart.getTime()), endsAt: iso(dayStart.getTime() + 24 * 3600e3), items: trendItems(ctx, vis.filter((p) => p.publishedAt >= dayStart.getTime())) },
      popularityPolicy: { unit: 'active_pulses', requestedAt: iso(), tieBreakers: ['latest_published_at', 'display_order'], aggregation: 'goal_path', maximumStalenessSeconds: 0 },
    };
  });

  r.get('/api/v1/discovery/goals', (ctx) => ({
    access: accessJson(ctx.user),
    items: cat.TREE.map((n) => ({ interaction: 'open_goal_detail', root: categoryJson(ctx, n), endpoint: ENDPOINT.goal(n.id) })),
    hierarchy: { itemDepth: 1, nextDepth: 2, thirdLayerHasStandaloneNavigation: false }, ordering: ['display_order'],
  }));

  r.get('/api/v1/discovery/goals/:goalId', (ctx) => {
    const root = goalOr404(ctx.params.goalId);
    const vis = visiblePulses(ctx.user).filter((p) => under(p, root.id)); const all = allActive().filter((p) => under(p, root.id));
    const gps = (root.children || []).map((gp) => ({ gp, glob: all.filter((p) => under(p, gp.id)), vis: vis.filter((p) => under(p, gp.id)) }));
    const top = gps.filter((x) => x.glob.length).sort((a, b) => b.glob.length - a.glob.length)[0];
    const can = entitlementsOf(ctx.user).goal_discovery;
    return {
      root: categoryJson(ctx, root), access: accessJson(ctx.user),
      pulseSummary: { globalPulseCount: all.length, viewerVisiblePulseCount: vis.length, locatedVisiblePulseCount: vis.filter(located).length, mapAvailable: can && vis.some(located) },
      mostPopularGoalPath: top && top.vis.length ? { interaction: 'open_pulse_list', goalPath: categoryJson(ctx, top.gp), globalPulseCount: top.glob.length, viewerVisiblePulseCount: top.vis.length, latestPublishedAt: latest(top.vis), endpoint: ENDPOINT.path(top.gp.id) } : null,
      goalPaths: gps.map((x) => ({ interaction: 'open_pulse_list', goalPath: categoryJson(ctx, x.gp), globalPulseCount: x.glob.length, viewerVisiblePulseCount: x.vis.length, isMostPopular: !!top && top.gp === x.gp, endpoint: ENDPOINT.path(x.gp.id) })),
      actions: { mapEndpoint: `${ENDPOINT.goal(root.id)}/map` }, filters: FILTERS_CONTRACT,
      discoveryHierarchy: { itemDepth: 2, thirdLayerHasStandaloneNavigation: false, pulseListScope: 'goal_path', rootMapScope: 'goal' },
    };
  });

  r.get('/api/v1/discovery/goal-paths/:goalPathId', (ctx) => {
    const gp = pathOr404(ctx.params.goalPathId);
    const vis = visiblePulses(ctx.user).filter((p) => under(p, gp.id)); const all = allActive().filter((p) => under(p, gp.id));
    const subs = (gp.children || []).map((sg) => ({ sg, glob: all.filter((p) => p.categoryId === sg.id) }));
    const top = subs.filter((x) => x.glob.length).sort((a, b) => b.glob.length - a.glob.length)[0];
    const can = entitlementsOf(ctx.user).goal_discovery;
    return {
      root: categoryJson(ctx, gp.parent), goalPath: categoryJson(ctx, gp), access: accessJson(ctx.user),
      pulseSummary: { globalPulseCount: all.length, visiblePulseCount: vis.length, locatedVisiblePulseCount: vis.filter(located).length, mapAvailable: can && vis.some(located) },
      mostPopularSubgoal: top ? { category: categoryJson(ctx, top.sg), globalPulseCount: top.glob.length, latestPublishedAt: latest(top.glob) } : null,
      subgoals: subs.map((x) => ({ interaction: 'display_only', endpoint: null, category: categoryJson(ctx, x.sg), globalPulseCount: x.glob.length, isMostPopular: !!top && top.sg === x.sg })),
      actions: { pulseListEndpoint: `${ENDPOINT.path(gp.id)}/pulses`, mapEndpoint: `${ENDPOINT.path(gp.id)}/map` }, filters: FILTERS_CONTRACT,
      discoveryHierarchy: { thirdLayerHasStandaloneNavigation: false, pulseListScope: 'goal_path' },
    };
  });

  r.get('/api/v1/discovery/goal-paths/:goalPathId/pulses', (ctx) => {
    const gp = pathOr404(ctx.params.goalPathId);
    requirePaid(ctx);
    const f = parseFilters(ctx.query);
    const list = applyFilters(ctx, visiblePulses(ctx.user).filter((p) => under(p, gp.id)), f).sort((a, b) => b.publishedAt - a.publishedAt || b.seq - a.seq);
    const pg = page(list, ctx.query, 20, 50, 'errors.discovery.invalid_cursor');
    return { items: pg.items.map((p) => cardJson(ctx, p)), nextCursor: pg.nextCursor, appliedFilters: f, ordering: ['published_at_desc'] };
  });

  r.get('/api/v1/discovery/goals/:goalId/map', (ctx) => {
    const root = goalOr404(ctx.params.goalId); requirePaid(ctx);
    return mapResponse(ctx, visiblePulses(ctx.user).filter((p) => under(p, root.id)));
  });
  r.get('/api/v1/discovery/goal-paths/:goalPathId/map', (ctx) => {
    const gp = pathOr404(ctx.params.goalPathId); requirePaid(ctx);
    return mapResponse(ctx, visiblePulses(ctx.user).filter((p) => under(p, gp.id)));
  });
}

module.exports = { register };
