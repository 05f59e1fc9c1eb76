'use strict';
// socket.io realtime server at path /realtime (namespace "/"), handshake auth {token, contractVersion}.
const { Server } = require('socket.io');
const { db, uuid, iso, now, isOid } = require('./store');

let io = null;
const HEARTBEAT_MS = Number(process.env.HEARTBEAT_MS || 25000);
const MAX_SOCKETS_PER_SESSION = 3;
const FOCUS_LEASE_MS = 60000;

// Checks an access token the way the HTTP layer does; returns {user, session} or {code}.
function checkToken(token) {
  const t = typeof token === 'string' ? db.accessTokens.get(token) : null;
  if (!t) return { code: 'unauthorized' };
  const session = db.sessions.get(t.sessionId);
  const user = db.users.get(t.userId);
  if (!session || !user) return { code: 'unauthorized' };
  if (user.status === 'deleted') return { code: 'account_deleted' };
  if (session.revokedAt) return { code: 'session_revoked' };
  if (user.status === 'suspended') return { code: 'account_suspended' };
  if (t.expiresAt <= now()) return { code: 'token_expired' };
  return { user, session };
}

function connectError(code, retryable, retryAfterMs) {
  const err = new Error(code);
  err.data = { contractVersion: 1, code, retryable };
  if (retryAfterMs !== undefined) err.data.retryAfterMs = retryAfterMs;
  return err;
}

const lastArgFn = (args) => (typeof args[args.length - 1] === 'function' ? args[args.length - 1] : () => {});

function attach(httpServer) {
  io = new Server(httpServer, { path: '/realtime', serveClient: false, cors: { origin: true } });
  io.use((socket, next) => {
    const auth = socket.handshake.auth || {};
    if (auth.contractVersion !== 1) return next(connectError('unsupported_contract', false));
    const r = checkToken(auth.token);
    if (r.code) return next(connectError(r.code, false));
    socket.data.userId = r.user.id;
    socket.data.sessionId = r.session.id;
    socket.data.token = auth.token;
    next();
  });

  io.on('connection', (socket) => {
    const { userId, sessionId } = socket.data;
    const sameSession = [...io.of('/').sockets.values()].filter((s) => s.data.sessionId === sessionId && s.id !== socket.id);
    if (sameSession.length >= MAX_SOCKETS_PER_SESSION) {
      socket.emit('presence:error', { contractVersion: 1, code: 'session_connection_limit', retryable: false });
      socket.disconnect(true);
      return;
    }
    socket.join(`user:${userId}`);
    socket.join(`session:${sessionId}`);
    console.log(`[realtime] connected user=${userId} session=${sessionId} socket=${socket.id}`);
    socket.emit('presence:ready', { contractVersion: 1, heartbeatIntervalMs: HEARTBEAT_MS });

    socket.on('presence:heartbeat', (...args) => {
      const ack = lastArgFn(args);
      const r = checkToken(socket.data.token);
      if (r.code && r.code !== 'unauthorized') ack({ contractVersion: 1, ok: false, code: r.code });
      else if (r.code) ack({ contractVersion: 1, ok: false, code: 'session_revoked' });
      else { r.session.lastActiveAt = now(); ack({ contractVersion: 1, ok: true }); }
    });

    socket.on('chat:subscribe', (...args) => {
      const ack = lastArgFn(args);
      const payload = typeof args[0] === 'object' && args[0] ? args[0] : {};
      if (payload.chatContractVersion !== 1) {
        ack({ contractVersion: 1, chatContractVersion: 1, ok: false, code: 'unsupported_contract' });
        return;
      }
      socket.data.chatSubscribed = true;
      socket.join(`chat:${userId}`);
      ack({ contractVersion: 1, chatContractVersion: 1, ok: true });
      socket.emit('chat:ready', { chatContractVersion: 1, serverTime: iso() });
    });

    socket.on('chat:focus:set', (...args) => {
      const ack = lastArgFn(args);
      const p = typeof args[0] === 'object' && args[0] ? args[0] : {};
      const base = { chatContractVersion: 1, requestId: p.requestId, clientFocusEpoch: p.clientFocusEpoch };
      if (p.chatContractVersion !== 1 || typeof p.requestId !== 'string') { ack({ ...base, ok: false, retryable: false, code: 'invalid_request' }); return; }
      const convId = p.conversationId === undefined ? null : p.conversationId;
      if (convId !== null) {
        const conv = isOid(convId) ? db.conversations.get(convId) : null;
        if (!conv || !conv.members[userId]) { ack({ ...base, ok: false, retryable: false, code: 'forbidden' }); return; }
      }
      const focus = socket.data.focus || { revision: 0, leaseId: null };
      if (p.expectedFocusLeaseId != null && focus.leaseId && p.expectedFocusLeaseId !== focus.leaseId) {
        ack({ ...base, ok: false, retryable: false, code: 'stale_focus_lease' });
        return;
      }
      focus.revision += 1;
      focus.leaseId = uuid();
      focus.conversationId = convId;
      focus.until = now() + FOCUS_LEASE_MS;
      socket.data.focus = focus;
      ack({ ...base, ok: true, conversationId: convId, focusLeaseId: focus.leaseId, focusRevision: focus.revision, effectiveUntil: iso(focus.until) });
    });

    socket.on('disconnect', (reason) => console.log(`[realtime] disconnected socket=${socket.id} (${reason})`));
  });
  return io;
}

// --- emission hooks used by the HTTP areas -------------------------------------------------

// notifications:invalidated to every socket of a user. scopes ⊆ navbar|matched_pulses|managed_pulses.
function notificationsInvalidated(userId, scopes, opts = {}) {
  if (!io || !scopes.length) return;
  const payload = { contractVersion: 1, eventId: uuid(), occurredAt: iso(), scopes: [...new Set(scopes)] };
  if (payload.scopes.includes('managed_pulses') && opts.managedPulseIds && opts.managedPulseIds.length) {
    payload.managedPulseIds = [...new Set(opts.managedPulseIds)].slice(0, 50);
  }
  payload.deliveryClass = opts.deliveryClass || 'interactive';
  payload.syncWindowMs = opts.syncWindowMs || (payload.deliveryClass === 'interactive' ? 250 : 5000);
  io.to(`user:${userId}`).emit('notifications:invalidated', payload);
}

// auth:invalidated, then the sockets are closed. target: {userId} or {sessionId}.
function authInvalidated(target, reason) {
  if (!io) return;
  const room = target.sessionId ? `session:${target.sessionId}` : `user:${target.userId}`;
  io.to(room).emit('auth:invalidated', { contractVersion: 1, occurredAt: iso(), reason });
  setTimeout(() => io.in(room).disconnectSockets(true), 50);
}

// Chat events go to sockets that sent chat:subscribe.
function chatEmit(userId, event, payload) {
  if (!io) return;
  io.to(`chat:${userId}`).emit(event, payload);
}

function close() { if (io) io.close(); }

module.exports = { attach, notificationsInvalidated, authInvalidated, chatEmit, close };
