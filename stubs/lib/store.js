'use strict';
// In-memory state shared by every area, plus small helpers (ids, time, cursors, checks).
const crypto = require('crypto');
const { fail, badRequest } = require('./http');

const db = {
  users: new Map(),          // userId -> user
  usersByPhone: new Map(),   // phoneE164 -> userId
  sessions: new Map(),       // sessionId -> session
  accessTokens: new Map(),   // token -> {sessionId, userId, expiresAt}
  refreshTokens: new Map(),  // token -> {sessionId, consumed}
  otps: new Map(),           // phoneE164 -> latest {code, expiresAt, issuedAt, attempts}
  emailOtps: new Map(),      // email -> latest {code, userId, expiresAt, issuedAt}
  authHistory: [],           // {id, userId, event, device, occurredAt}
  appUpdates: [],            // published by /__stub/app-updates
  campaigns: [],             // published by /__stub/mobile-campaigns
  announcements: [],         // published by /__stub/announcements
  media: new Map(),          // key -> {contentType, data}
  pulses: new Map(),         // pulseId -> pulse
  pulseIdempotency: new Map(), // userId|key -> {hash, pulseId}
  matches: new Map(),        // matchId -> match (one per viewer direction)
  connectionRequests: new Map(), // requestId -> request
  connections: new Map(),    // connectionId -> connection
  reports: [],
  pushRegistrations: new Map(), // sessionId -> registration
  conversations: new Map(),  // conversationId -> conversation
  blocks: new Map(),         // `${blocker}|${blocked}` -> {createdAt}
  chatPolicies: new Map(),   // `${userA}|${userB}` (sorted) -> block policy revision
  quotes: new Map(),
  purchases: new Map(),
  purchaseIdempotency: new Map(),
  supportCodes: [],
  verifications: new Map(),  // userId -> verification state
  idempotency: new Map(),    // generic `${scope}|${userId}|${key}` -> {hash, response}
};

let seq = 0;
const nextSeq = () => ++seq;
let oidCounter = crypto.randomInt(0, 0xffffff);
const machine = crypto.randomBytes(5).toString('hex');
// 24-hex ObjectId-like ids (the app rejects other id formats for pulses, matches, chat, users).
function oid() {
  oidCounter = (oidCounter + 1) % 0xffffff;
  return Math.floor(Date.now() / 1000).toString(16).padStart(8, '0') + machine + oidCounter.toString(16).padStart(6, '0');
}
const uuid = () => crypto.randomUUID();
const iso = (ms) => new Date(ms === undefined ? Date.now() : ms).toISOString();
const now = () => Date.now();
const isOid = (s) => typeof s === 'string' && /^[0-9a-fA-F]{24}$/.test(s);

// Opaque paging cursors: base64url of a small JSON object.
function encodeCursor(obj) { return Buffer.from(JSON.stringify(obj)).toString('base64url'); }
function decodeCursor(s, code) {
  if (s === undefined || s === null || s === '') return null;
  try {
    const v = JSON.parse(Buffer.from(String(s), 'base64url').toString('utf8'));
    if (typeof v !== 'object' || v === null) throw new Error('bad');
    return v;
  } catch (e) { return fail(422, code || 'errors.invalid_cursor', 'Invalid cursor.'); }
}
function parseLimit(q, def, max) {
  if (q === undefined || q === null || q === '') return def;
  const n = Number(q);
  if (!Number.isInteger(n) || n < 1 || n > max) badRequest(`limit must be 1..${max}.`);
  return n;
}
// Offset paging over an already ordered array.
function page(items, query, def, max, cursorCode) {
  const limit = parseLimit(query.limit, def, max);
  const c = decodeCursor(query.cursor, cursorCode);
  const offset = c ? Number(c.o) : 0;
  if (!Number.isInteger(offset) || offset < 0) fail(422, cursorCode || 'errors.invalid_cursor', 'Invalid cursor.');
  const slice = items.slice(offset, offset + limit);
  const nextCursor = offset + limit < items.length ? encodeCursor({ o: offset + limit }) : null;
  return { items: slice, nextCursor };
}

// Localized text: seed data holds {fa, en}; responses carry the string for `lan`.
const L = (v, lan) => (v && typeof v === 'object' ? (v[lan] || v.en || v.fa) : v);

function sha256(s) { return crypto.createHash('sha256').update(s).digest('base64url'); }
function stableHash(obj) { return sha256(JSON.stringify(obj === undefined ? null : obj)); }

function requireString(v, name, { min = 1, max = 10000 } = {}) {
  if (typeof v !== 'string' || v.trim().length < min || v.trim().length > max) badRequest(`${name} is invalid.`, { field: name });
  return v.trim();
}
function requireEnum(v, name, values) {
  if (!values.includes(v)) badRequest(`${name} must be one of ${values.join(', ')}.`, { field: name });
  return v;
}
function requireInt(v, name, min = -Infinity, max = Infinity) {
  if (!Number.isInteger(v) || v < min || v > max) badRequest(`${name} is invalid.`, { field: name });
  return v;
}

module.exports = { db, oid, uuid, iso, now, isOid, nextSeq, encodeCursor, decodeCursor, parseLimit, page, L, sha256, stableHash, requireString, requireEnum, requireInt };
