'use strict';
// Bootstrap (health, IP-range membership) and app content (update gate, campaigns). The content
// data set is empty until a test publishes items through the /__stub endpoints.
const net = require('net');
const { badRequest } = require('./http');
const { db, oid, iso, now, parseLimit, L, requireString, requireEnum } = require('./store');

const ipRanges = []; // CIDR strings; set by POST /__stub/ip-ranges

function ipToInt(ip) { return ip.split('.').reduce((a, o) => (a * 256) + Number(o), 0); }
function inCidr(ip, cidr) {
  const [base, bits] = cidr.split('/');
  if (!net.isIPv4(ip) || !net.isIPv4(base)) return false;
  const n = Number(bits);
  const mask = n === 0 ? 0 : (0xffffffff << (32 - n)) >>> 0;
  return ((ipToInt(ip) & mask) >>> 0) === ((ipToInt(base) & mask) >>> 0);
}

function compareVersions(a, b) {
  const pa = String(a).split(/[.-]/).map((x) => parseInt(x, 10) || 0);
  const pb = String(b).split(/[.-]/).map((x) => parseInt(x, 10) || 0);
  for (let i = 0; i < Math.max(pa.length, pb.length); i++) {
    const d = (pa[i] || 0) - (pb[i] || 0);
    if (d) return d;
  }
  return 0;
}

function localizedInput(v, name, required) {
  if (v === undefined || v === null) { if (required) badRequest(`${name} is required.`); return undefined; }
  if (typeof v === 'string') return v;
  if (typeof v === 'object' && (typeof v.fa === 'string' || typeof v.en === 'string')) return { fa: v.fa, en: v.en };
  return badRequest(`${name} must be a string or {fa, en}.`);
}

function register(r) {
  r.get('/api/v1/health', () => ({ status: 'ok', serverTime: iso() }), { public: true });

  r.get('/api/v1/network/ip-range-membership', (ctx) => {
    let ip = ctx.req.socket.remoteAddress || '';
    if (ip.startsWith('::ffff:')) ip = ip.slice(7);
    return { isInRange: ipRanges.some((c) => inCidr(ip, c)), ip };
  }, { public: true });

  r.get('/api/v1/app-updates', (ctx) => {
    const q = ctx.query;
    const platform = q.platform || 'android';
    const limit = parseLimit(q.limit, 20, 100);
    const items = db.appUpdates
      .filter((u) => u.platform === platform && (u.store === q.store || u.store === 'all' || !q.store))
      .filter((u) => !q.currentVersion || compareVersions(u.version, q.currentVersion) > 0)
      .sort((a, b) => b.priority - a.priority || b.publishedAt - a.publishedAt)
      .slice(0, limit)
      .map((u) => ({
        id: u.id, platform: u.platform, store: u.store, version: u.version, type: u.type, displayPolicy: u.displayPolicy,
        title: L(u.title, ctx.lan), description: L(u.description, ctx.lan), releaseNotes: L(u.releaseNotes, ctx.lan),
        downloadUrl: u.downloadUrl, url: u.url, priority: u.priority, publishedAt: iso(u.publishedAt),
      }));
    return { items };
  }, { public: true });

  r.get('/api/v1/mobile-campaigns', (ctx) => {
    const q = ctx.query;
    const platform = q.platform || 'android';
    const limit = parseLimit(q.limit, 20, 100);
    const t = now();
    const items = db.campaigns
      .filter((c) => (c.platform === platform || c.platform === 'all') && !c.withdrawn)
      .filter((c) => (!c.startsAt || c.startsAt <= t) && (!c.endsAt || c.endsAt > t))
      .sort((a, b) => b.priority - a.priority || b.publishedAt - a.publishedAt)
      .slice(0, limit)
      .map((c) => ({
        id: c.id, platform: c.platform, title: L(c.title, ctx.lan), description: L(c.description, ctx.lan),
        image: c.imageUrl ? { url: c.imageUrl } : null, url: c.url, priority: c.priority,
      }));
    return { items };
  }, { public: true });

  // ---- stub-only operator actions ----
  r.post('/__stub/app-updates', (ctx) => {
    const b = ctx.body || {};
    const item = {
      id: oid(), platform: b.platform || 'android', store: b.store || 'direct_apk',
      version: requireString(b.version, 'version', { max: 40 }), type: requireEnum(b.type || 'optional', 'type', ['mandatory', 'optional']),
      displayPolicy: b.displayPolicy || (b.type === 'mandatory' ? 'block' : 'once'),
      title: localizedInput(b.title || 'Update available', 'title', true), description: localizedInput(b.description, 'description'),
      releaseNotes: localizedInput(b.releaseNotes, 'releaseNotes'),
      downloadUrl: requireString(b.downloadUrl || 'https://example.invalid/pulsing.apk', 'downloadUrl'), url: b.url || null,
      priority: Number.isInteger(b.priority) ? b.priority : 0, publishedAt: now(),
    };
    db.appUpdates.push(item);
    return { item };
  }, { public: true });
  r.del('/__stub/app-updates/:id', (ctx) => {
    const before = db.appUpdates.length;
    db.appUpdates = db.appUpdates.filter((u) => u.id !== ctx.params.id);
    return { removed: db.appUpdates.length !== before };
  }, { public: true });

  r.post('/__stub/mobile-campaigns', (ctx) => {
    const b = ctx.body || {};
    const item = {
      id: oid(), platform: requireEnum(b.platform || 'android', 'platform', ['android', 'ios', 'all']),
      title: localizedInput(b.title, 'title', true), description: localizedInput(b.description, 'description'),
      imageUrl: b.imageUrl || null, url: b.url || null, priority: Number.isInteger(b.priority) ? b.priority : 0,
      startsAt: b.startsAt ? Date.parse(b.startsAt) : null, endsAt: b.endsAt ? Date.parse(b.endsAt) : null, publishedAt: now(),
    };
    db.campaigns.push(item);
    return { item };
  }, { public: true });
  r.del('/__stub/mobile-campaigns/:id', (ctx) => {
    const c = db.campaigns.find((x) => x.id === ctx.params.id);
    if (c) c.withdrawn = true;
    return { removed: !!c };
  }, { public: true });

  r.post('/__stub/ip-ranges', (ctx) => {
    const cidrs = (ctx.body && ctx.body.cidrs) || [];
    if (!Array.isArray(cidrs) || !cidrs.every((c) => /^\d+\.\d+\.\d+\.\d+\/\d{1,2}$/.test(c))) badRequest('cidrs must be IPv4 CIDR strings.');
    ipRanges.splice(0, ipRanges.length, ...cidrs);
    return { cidrs: ipRanges };
  }, { public: true });
}

module.exports = { register };
