'use strict';
// HTTP plumbing: routing, request bodies, the success envelope and the error shape.

class HttpError extends Error {
  // status: HTTP status; code: error code (sent as both `code` and `messageKey`);
  // data: optional details object; headers: extra response headers (e.g. Retry-After).
  constructor(status, code, message, data, headers) {
    super(message || code);
    this.status = status;
    this.code = code;
    this.data = data;
    this.headers = headers || {};
  }
}

const fail = (status, code, message, data, headers) => { throw new HttpError(status, code, message, data, headers); };
const badRequest = (message, data) => fail(422, 'errors.validation_failed', message || 'Validation failed.', data);
const notFound = (what, code) => fail(404, code || 'errors.not_found', `${what || 'Resource'} not found.`);
const conflict = (code, message, data) => fail(409, code, message || 'Conflict.', data);

function sendJson(res, status, obj, headers) {
  const body = Buffer.from(JSON.stringify(obj));
  res.writeHead(status, Object.assign({
    'Content-Type': 'application/json; charset=utf-8',
    'Content-Length': body.length,
    'Cache-Control': 'no-store',
  }, headers || {}));
  res.end(body);
}

// `code` and `messageKey` come first and are identical: some app parsers read one, some the other,
// and ApiMessageParser takes the first match anywhere in the raw body.
function sendError(res, err) {
  const body = { success: false, code: err.code, messageKey: err.code, message: err.message };
  if (err.data !== undefined) body.data = err.data;
  sendJson(res, err.status, body, err.headers);
}

function readBody(req, limit = 12 * 1024 * 1024) {
  return new Promise((resolve, reject) => {
    const chunks = [];
    let size = 0;
    req.on('data', (c) => {
      size += c.length;
      if (size > limit) { reject(new HttpError(413, 'errors.payload_too_large', 'Request body too large.')); req.destroy(); return; }
      chunks.push(c);
    });
    req.on('end', () => resolve(Buffer.concat(chunks)));
    req.on('error', reject);
  });
}

// Minimal multipart/form-data parser: returns [{name, filename, contentType, data(Buffer)}].
function parseMultipart(buf, contentType) {
  const m = /boundary=(?:"([^"]+)"|([^;]+))/i.exec(contentType || '');
  if (!m) fail(422, 'errors.validation_failed', 'Multipart boundary missing.');
  const boundary = Buffer.from('--' + (m[1] || m[2]).trim());
  const parts = [];
  let pos = buf.indexOf(boundary);
  while (pos !== -1) {
    const start = pos + boundary.length;
    if (buf.slice(start, start + 2).toString() === '--') break;
    const headerEnd = buf.indexOf('\r\n\r\n', start);
    if (headerEnd === -1) break;
    const headerText = buf.slice(start, headerEnd).toString('utf8');
    const next = buf.indexOf(boundary, headerEnd + 4);
    if (next === -1) break;
    const data = buf.slice(headerEnd + 4, next - 2); // strip the CRLF before the boundary
    const disp = /content-disposition:[^\r\n]*/i.exec(headerText);
    const name = disp && /name="([^"]*)"/i.exec(disp[0]);
    const filename = disp && /filename="([^"]*)"/i.exec(disp[0]);
    const ct = /content-type:\s*([^\r\n]+)/i.exec(headerText);
    parts.push({ name: name ? name[1] : null, filename: filename ? filename[1] : null, contentType: ct ? ct[1].trim() : null, data });
    pos = next;
  }
  return parts;
}

// Route table. Patterns use `:name` segments. Handlers get a ctx and return the `data` object
// (or {$data, $message} to add a success message, or {$raw: {status, body, headers}}).
class Router {
  constructor() { this.routes = []; }
  add(method, pattern, handler, opts = {}) {
    const keys = [];
    const re = new RegExp('^' + pattern.replace(/:([A-Za-z]+)/g, (_, k) => { keys.push(k); return '([^/]+)'; }) + '/?$');
    this.routes.push({ method, pattern, re, keys, handler, opts });
  }
  get(p, h, o) { this.add('GET', p, h, o); }
  post(p, h, o) { this.add('POST', p, h, o); }
  put(p, h, o) { this.add('PUT', p, h, o); }
  patch(p, h, o) { this.add('PATCH', p, h, o); }
  del(p, h, o) { this.add('DELETE', p, h, o); }
  match(method, path) {
    let pathMatched = false;
    for (const r of this.routes) {
      const m = r.re.exec(path);
      if (!m) continue;
      pathMatched = true;
      if (r.method !== method) continue;
      const params = {};
      r.keys.forEach((k, i) => { params[k] = decodeURIComponent(m[i + 1]); });
      return { route: r, params };
    }
    return pathMatched ? { methodNotAllowed: true } : null;
  }
}

function ok(data, message) { return { $data: data, $message: message }; }

module.exports = { HttpError, fail, badRequest, notFound, conflict, sendJson, sendError, readBody, parseMultipart, Router, ok };
