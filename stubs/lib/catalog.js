'use strict';
// The server's own catalogs (goal categories, professions, interests, Iranian provinces/cities) and
// their endpoints. Seed data, read-only; pulses, discovery and verification refer to it.
const { notFound, badRequest } = require('./http');
const { L, parseLimit } = require('./store');

const FEATURE_CONTRACT_VERSION = 'pulse-features-v1';
const LOCATION_CATALOG_VERSION = 'iran-locations-v1';
const PROFESSION_CATALOG = { version: 'professions-v1', revision: 1 };
const INTEREST_CATALOG = { version: 'interests-v1', revision: 1 };
const FEATURE_PAYLOAD_KEYS = { audience: 'audience', companion_skill: 'companionSkill', timing: 'timing', location: 'location', profession: 'profession', interests: 'interests' };
const FEATURE_TITLES = {
  audience: { en: 'Who', fa: 'با چه کسی' }, companion_skill: { en: 'Skill level', fa: 'سطح مهارت' }, timing: { en: 'When', fa: 'چه زمانی' },
  location: { en: 'Where', fa: 'کجا' }, profession: { en: 'Profession', fa: 'حرفه' }, interests: { en: 'Interests', fa: 'علاقه‌مندی‌ها' },
};

// Three levels: root goal -> goal path -> subgoal (pulses are published on subgoals).
const T = (en, fa) => ({ en, fa });
const TREE = [
  { id: 'sports', title: T('Sports', 'ورزش'), children: [
    { id: 'sports-running', title: T('Running', 'دویدن'), children: [
      { id: 'sports-running-morning', title: T('Morning jog', 'دویدن صبحگاهی'), features: ['audience', 'timing', 'location'] },
      { id: 'sports-running-marathon', title: T('Marathon training', 'تمرین ماراتن'), features: ['audience', 'companion_skill', 'timing', 'location'] },
    ] },
    { id: 'sports-football', title: T('Football', 'فوتبال'), children: [
      { id: 'sports-football-casual', title: T('Casual match', 'بازی دوستانه'), features: ['audience', 'timing', 'location'] },
    ] },
  ] },
  { id: 'learning', title: T('Learning', 'یادگیری'), children: [
    { id: 'learning-languages', title: T('Languages', 'زبان'), children: [
      { id: 'learning-languages-english', title: T('English conversation', 'مکالمه انگلیسی'), features: ['audience', 'companion_skill', 'timing', 'location', 'interests'] },
    ] },
    { id: 'learning-programming', title: T('Programming', 'برنامه‌نویسی'), children: [
      { id: 'learning-programming-kotlin', title: T('Kotlin study group', 'گروه مطالعه کاتلین'), features: ['audience', 'profession', 'timing', 'location'] },
    ] },
  ] },
  { id: 'social', title: T('Hang out', 'دورهمی'), children: [
    { id: 'social-coffee', title: T('Coffee', 'قهوه'), children: [
      { id: 'social-coffee-chat', title: T('Coffee and chat', 'قهوه و گپ'), features: ['audience', 'timing', 'location', 'interests'] },
    ] },
  ] },
  { id: 'business', categoryType: 'business', title: T('Business', 'کسب‌وکار'), children: [
    { id: 'business-networking', categoryType: 'business', title: T('Networking', 'شبکه‌سازی'), children: [
      { id: 'business-networking-startups', categoryType: 'business', title: T('Startup partners', 'هم‌بنیان‌گذار'), features: ['audience', 'profession', 'location', 'interests'] },
    ] },
  ] },
];

const byId = new Map();
(function index(nodes, parent, depth) {
  nodes.forEach((n, i) => {
    n.parent = parent; n.depth = depth; n.displayOrder = i + 1;
    n.categoryType = n.categoryType || 'normal';
    n.description = n.description || T(`${n.title.en} goals`, n.title.fa);
    n.featureAssignmentRevision = 1;
    byId.set(n.id, n);
    if (n.children) index(n.children, n, depth + 1);
  });
})(TREE, null, 1);

const category = (id) => byId.get(id) || null;
const pathOf = (n) => { const p = []; for (let c = n; c; c = c.parent) p.unshift(c); return p; };
const isLeaf = (n) => !n.children || !n.children.length;
const iconUrl = (ctx, kind, id) => `${ctx.baseUrl}/media/icons/${kind}-${id}.png`;

function categoryJson(ctx, n, { deep = false, withPath = false } = {}) {
  const o = {
    id: n.id, title: L(n.title, ctx.lan), description: L(n.description, ctx.lan), icon: { url: iconUrl(ctx, 'category', n.id), renderingMode: 'template' },
    categoryType: n.categoryType, hasChildren: !isLeaf(n), displayOrder: n.displayOrder,
  };
  if (deep && n.children) o.children = n.children.map((c) => categoryJson(ctx, c, { deep: true }));
  if (withPath) o.path = pathOf(n).map((p) => ({ id: p.id, title: L(p.title, ctx.lan) }));
  return o;
}

const PROFESSIONS = [
  ['software_engineer', T('Software engineer', 'مهندس نرم‌افزار')], ['designer', T('Designer', 'طراح')], ['teacher', T('Teacher', 'معلم')],
  ['doctor', T('Doctor', 'پزشک')], ['student', T('Student', 'دانشجو')], ['entrepreneur', T('Entrepreneur', 'کارآفرین')],
].map(([id, title], i) => ({ professionId: id, title, description: T(`Works as ${title.en.toLowerCase()}`, title.fa), displayOrder: i + 1 }));

const INTERESTS = [
  { id: 'music', title: T('Music', 'موسیقی'), options: [['rock', T('Rock', 'راک')], ['classical', T('Classical', 'کلاسیک')], ['pop', T('Pop', 'پاپ')]] },
  { id: 'sport', title: T('Sport', 'ورزش'), options: [['football', T('Football', 'فوتبال')], ['running', T('Running', 'دویدن')], ['swimming', T('Swimming', 'شنا')]] },
  { id: 'reading', title: T('Reading', 'کتاب‌خوانی'), options: [['novels', T('Novels', 'رمان')], ['history', T('History', 'تاریخ')]] },
  { id: 'tech', title: T('Technology', 'فناوری'), options: [['ai', T('AI', 'هوش مصنوعی')], ['mobile', T('Mobile apps', 'اپلیکیشن موبایل')]] },
].map((c, i) => ({ ...c, displayOrder: i + 1, description: T(`${c.title.en} lovers`, c.title.fa), options: c.options.map(([id, title], j) => ({ id: `${c.id}-${id}`, title, displayOrder: j + 1 })) }));

const P = (lon, lat) => ({ type: 'Point', coordinates: [lon, lat] });
const PROVINCES = [
  { id: 'ir-tehran', name: T('Tehran', 'تهران'), center: P(51.389, 35.6892), cities: [['tehran', T('Tehran', 'تهران'), P(51.389, 35.6892)], ['shemiranat', T('Shemiranat', 'شمیرانات'), P(51.4853, 35.8182)], ['karaj', T('Karaj', 'کرج'), P(50.9915, 35.8355)]] },
  { id: 'ir-isfahan', name: T('Isfahan', 'اصفهان'), center: P(51.668, 32.6539), cities: [['isfahan', T('Isfahan', 'اصفهان'), P(51.668, 32.6539)], ['kashan', T('Kashan', 'کاشان'), P(51.4365, 33.985)]] },
  { id: 'ir-fars', name: T('Fars', 'فارس'), center: P(52.5311, 29.5918), cities: [['shiraz', T('Shiraz', 'شیراز'), P(52.5311, 29.5918)]] },
  { id: 'ir-khorasan-razavi', name: T('Razavi Khorasan', 'خراسان رضوی'), center: P(59.6168, 36.2605), cities: [['mashhad', T('Mashhad', 'مشهد'), P(59.6168, 36.2605)]] },
].map((p) => ({ ...p, cities: p.cities.map(([id, name, center]) => ({ id: `${p.id}-${id}`, name, center })) }));

const province = (id) => PROVINCES.find((p) => p.id === id) || null;
const city = (provinceId, cityId) => { const p = province(provinceId); return p ? p.cities.find((c) => c.id === cityId) || null : null; };
const profession = (id) => PROFESSIONS.find((p) => p.professionId === id) || null;
const interestOption = (categoryId, optionId) => {
  const c = INTERESTS.find((i) => i.id === categoryId);
  const o = c && c.options.find((x) => x.id === optionId);
  return o ? { category: c, option: o } : null;
};

function matchesQuery(q, ...texts) {
  if (!q) return true;
  const needle = q.trim().toLowerCase();
  return texts.some((t) => t && (typeof t === 'string' ? [t] : [t.en, t.fa]).some((s) => s && s.toLowerCase().includes(needle)));
}

const professionJson = (ctx, p) => ({ professionId: p.professionId, title: L(p.title, ctx.lan), description: L(p.description, ctx.lan), icon: { url: iconUrl(ctx, 'profession', p.professionId), renderingMode: 'template' }, displayOrder: p.displayOrder });
const interestJson = (ctx, c) => ({
  id: c.id, title: L(c.title, ctx.lan), description: L(c.description, ctx.lan), icon: { url: iconUrl(ctx, 'interest', c.id), renderingMode: 'template' },
  displayOrder: c.displayOrder, options: c.options.map((o) => ({ id: o.id, title: L(o.title, ctx.lan), displayOrder: o.displayOrder })),
});
const provinceJson = (ctx, p) => ({ id: p.id, name: L(p.name, ctx.lan), center: p.center, cityCount: p.cities.length });
const cityJson = (ctx, c) => ({ id: c.id, name: L(c.name, ctx.lan), center: c.center, centerAccuracy: 'city_center' });

function formJson(ctx, n) {
  const required = n.features.map((key, i) => ({ key, payloadKey: FEATURE_PAYLOAD_KEYS[key], order: i + 1, title: L(FEATURE_TITLES[key], ctx.lan), required: true }));
  const dataSources = {};
  if (n.features.includes('profession')) dataSources.profession = { endpoint: '/api/v1/pulse-professions', catalogVersion: PROFESSION_CATALOG.version, revision: PROFESSION_CATALOG.revision };
  if (n.features.includes('interests')) dataSources.interests = { endpoint: '/api/v1/pulse-interests', catalogVersion: INTEREST_CATALOG.version, revision: INTEREST_CATALOG.revision };
  return {
    category: { id: n.id, title: L(n.title, ctx.lan), categoryType: n.categoryType, path: pathOf(n).map((p) => ({ id: p.id, title: L(p.title, ctx.lan) })) },
    featureContractVersion: FEATURE_CONTRACT_VERSION, featureAssignmentRevision: n.featureAssignmentRevision,
    requiredFeatures: required,
    optionalSteps: [{ key: 'intent', step: required.length + 1, title: L(T('Say more', 'توضیح بیشتر'), ctx.lan) }, { key: 'reach', step: required.length + 2, title: L(T('Who sees it', 'چه کسی ببیند'), ctx.lan) }],
    dataSources, locationCatalogVersion: LOCATION_CATALOG_VERSION,
  };
}

function register(r) {
  r.get('/api/v1/pulse-goal-categories', (ctx) => ({ items: TREE.map((n) => categoryJson(ctx, n)) }), { public: true });
  r.get('/api/v1/pulse-goal-categories/search', (ctx) => {
    const q = String(ctx.query.q || '').trim();
    if (!q) badRequest('q is required.', { field: 'q' });
    const limit = parseLimit(ctx.query.limit, 30, 50);
    const all = [...byId.values()].filter((n) => matchesQuery(q, n.title));
    return { query: q, hasMore: all.length > limit, items: all.slice(0, limit).map((n) => categoryJson(ctx, n, { withPath: true })) };
  }, { public: true });
  const subtree = (ctx) => { const n = category(ctx.params.id); if (!n) notFound('Category', 'errors.pulses.category_not_found'); return categoryJson(ctx, n, { deep: true }); };
  r.get('/api/v1/pulse-goal-categories/search/:id/tree', subtree, { public: true });
  r.get('/api/v1/pulse-goal-categories/:id/tree', subtree, { public: true });
  r.get('/api/v1/pulse-goal-categories/:id/pulse-form', (ctx) => {
    const n = category(ctx.params.id);
    if (!n) notFound('Category', 'errors.pulses.category_not_found');
    if (!isLeaf(n)) badRequest('Pulses are published on a final goal; choose a subgoal.', { field: 'categoryId' });
    return formJson(ctx, n);
  });
  r.get('/api/v1/pulse-professions', (ctx) => ({
    catalogVersion: PROFESSION_CATALOG.version, revision: PROFESSION_CATALOG.revision, query: ctx.query.q || null,
    items: PROFESSIONS.filter((p) => matchesQuery(ctx.query.q, p.title)).map((p) => professionJson(ctx, p)),
  }));
  r.get('/api/v1/pulse-interests', (ctx) => ({
    catalogVersion: INTEREST_CATALOG.version, revision: INTEREST_CATALOG.revision, query: ctx.query.q || null,
    items: INTERESTS.filter((c) => matchesQuery(ctx.query.q, c.title, ...c.options.map((o) => o.title))).map((c) => interestJson(ctx, c)),
  }));
  r.get('/api/v1/locations/iran/provinces', (ctx) => ({ catalogVersion: LOCATION_CATALOG_VERSION, items: PROVINCES.map((p) => provinceJson(ctx, p)) }));
  r.get('/api/v1/locations/iran/provinces/:provinceId/cities', (ctx) => {
    const p = province(ctx.params.provinceId);
    if (!p) notFound('Province', 'errors.locations.province_not_found');
    return { catalogVersion: LOCATION_CATALOG_VERSION, province: { id: p.id, name: L(p.name, ctx.lan), center: p.center }, items: p.cities.map((c) => cityJson(ctx, c)) };
  });
}

module.exports = {
  register, TREE, category, pathOf, isLeaf, categoryJson, PROFESSIONS, INTERESTS, PROVINCES, province, city, profession, interestOption,
  professionJson, interestJson, FEATURE_CONTRACT_VERSION, FEATURE_PAYLOAD_KEYS, LOCATION_CATALOG_VERSION, PROFESSION_CATALOG, INTEREST_CATALOG, iconUrl,
};
