'use strict';
// Stand-in for Pulsing's API and realtime server, for local runs and tests; not the real service.
//
// Start: `node stubs/server.js` (from the repo root) or `npm --prefix stubs start`.
// Listens on 127.0.0.1:3000 (PORT / HOST env override). State lives in memory only.
// HTTP API under /api/v1; socket.io v4 at path /realtime.
//
// Stub-only endpoints (operator actions a test plays; never part of the real API, no auth):
//   GET    /__stub/otp?phone=+98912...        latest SMS sign-in code      -> {phone, code, issuedAt, expiresAt, used}
//   GET    /__stub/otp?email=a@b.c            latest verification email code -> {email, code, issuedAt, expiresAt, used}
//   GET    /__stub/users?phone=+98912...      look up a user              -> {user:{id,status,phoneE164,tier}, sessions:[{id,revoked,...}]}
//   POST   /__stub/app-updates                publish an app update       {version, type: mandatory|optional, store?, platform?, title?, description?, releaseNotes?, downloadUrl?, url?, priority?} -> {item}
//   DELETE /__stub/app-updates/:id            withdraw an app update      -> {removed}
//   POST   /__stub/mobile-campaigns           publish a campaign          {title, description?, platform?: android|ios|all, imageUrl?, url?, priority?, startsAt?, endsAt?} -> {item}
//   DELETE /__stub/mobile-campaigns/:id       withdraw a campaign         -> {removed}
//   POST   /__stub/announcements              publish a system announcement {title, description} -> {item}
//   POST   /__stub/ip-ranges                  set the "in range" IPv4 CIDRs {cidrs:[...]} -> {cidrs}
//   POST   /__stub/users/:userId/suspend      suspend / unsuspend         {suspended?: true|false} -> {user:{id,status}}
//   POST   /__stub/sessions/:sessionId/revoke revoke a session            -> {session:{id,revokedAt}}
//   POST   /__stub/users/:userId/expire-access-tokens  expire every live access token of a user -> {expired}
//   POST   /__stub/purchases/:purchaseId/mark-paid     mark a purchase paid (the only way one becomes paid) -> {purchase:{id,status,...}}
//   POST   /__stub/reset                      drop all in-memory state     -> {reset:true}
// All stub responses use the same {"success":true,"data":{...}} envelope.
// Also served, outside the contract: GET /media/<key> (uploaded images, catalog icons) and
// GET /pay/:purchaseId (read-only web-checkout stand-in the redirect points at; it cannot pay).
// Email verification codes are printed to the log as `[email] to a@b.c: ...` (SMS codes as `[sms] ...`).

const http = require('http');
const { URL } = require('url');
const { Router, HttpError, sendJson, sendError, readBody } = require('./lib/http');
const { db } = require('./lib/store');
const auth = require('./lib/auth');
const realtime = require('./lib/realtime');

// Catalog icons: one 1x1 PNG for every /media/icons/* URL the catalogs hand out.
const ICON_PNG = Buffer.from('iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==', 'base64');

const router = new Router();
require('./lib/content').register(router);
auth.register(router);
require('./lib/operator').register(router);
for (const area of ['catalog', 'pulses', 'profiles', 'notifications', 'discovery', 'settings', 'billing', 'chat', 'verification']) {
  require(`./lib/${area}`).register(router);
}

async function handle(req, res) {
  const url = new URL(req.url, 'http://stub.local');
  const path = url.pathname;
  if (req.method === 'GET' && path.startsWith('/media/icons/')) {
    res.writeHead(200, { 'Content-Type': 'image/png', 'Content-Length': ICON_PNG.length });
    return res.end(ICON_PNG);
  }
  if (req.method === 'GET' && path.startsWith('/media/')) {
    const m = db.media.get(decodeURIComponent(path.slice(7)));
    if (!m) return sendError(res, new HttpError(404, 'errors.not_found', 'Media not found.'));
    res.writeHead(200, { 'Content-Type': m.contentType, 'Content-Length': m.data.length });
    return res.end(m.data);
  }
  const found = router.match(req.method, path);
  if (!found) throw new HttpError(404, 'errors.not_found', `No route for ${req.method} ${path}.`);
  if (found.methodNotAllowed) throw new HttpError(405, 'errors.method_not_allowed', `${req.method} is not allowed on ${path}.`);
  const { route, params } = found;
  const query = Object.fromEntries(url.searchParams.entries());
  const lan = query.lan === 'en' ? 'en' : 'fa';
  const ctx = { req, res, path, params, query, lan, baseUrl: `http://${req.headers.host || '127.0.0.1'}`, headers: req.headers };
  ctx.rawBody = await readBody(req);
  const ctype = String(req.headers['content-type'] || '');
  if (ctx.rawBody.length && !ctype.startsWith('multipart/')) {
    try { ctx.body = JSON.parse(ctx.rawBody.toString('utf8')); } catch (e) { throw new HttpError(400, 'errors.invalid_json', 'The request body is not valid JSON.'); }
  } else ctx.body = {};
  if (ctx.body === null || typeof ctx.body !== 'object') ctx.body = {};
  if (!route.opts.public) Object.assign(ctx, auth.authenticate(req));
  const out = await route.handler(ctx);
  if (res.writableEnded) return;
  if (out && out.$raw) return sendJson(res, out.$raw.status, out.$raw.body, out.$raw.headers);
  const body = { success: true };
  if (out && out.$message) body.message = out.$message;
  body.data = out && Object.prototype.hasOwnProperty.call(out, '$data') ? out.$data : (out || {});
  sendJson(res, 200, body);
}

function createServer() {
  const server = http.createServer((req, res) => {
    const started = Date.now();
    handle(req, res).catch((err) => {
      if (!(err instanceof HttpError)) { console.error(err); err = new HttpError(500, 'errors.internal', 'Internal server error.'); }
      if (!res.headersSent) sendError(res, err);
    }).finally(() => {
      if (process.env.QUIET !== '1') console.log(`[http] ${req.method} ${req.url} -> ${res.statusCode} (${Date.now() - started} ms)`);
    });
  });
  realtime.attach(server);
  return server;
}

if (require.main === module) {
  const port = Number(process.env.PORT || 3000);
  const host = process.env.HOST || '127.0.0.1';
  createServer().listen(port, host, () => console.log(`Pulsing stub server on http://${host}:${port} (socket.io path /realtime)`));
}

module.exports = { createServer };
