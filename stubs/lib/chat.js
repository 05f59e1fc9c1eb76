'use strict';
// Chat: conversations started from a pulse match (one per matched pulse pair), messages with
// sequences, delivered/seen receipts, hide/restore per member, user blocks, initiation quota,
// summary/badges, and the chat:* realtime events (through realtime.chatEmit).
const { fail, badRequest, notFound } = require('./http');
const { db, oid, uuid, iso, now, isOid, page, L, stableHash } = require('./store');
const cat = require('./catalog');
const { tierOf, entitlementsOf } = require('./tiers');
const users = require('./users');
const realtime = require('./realtime');

const DAY_MS = 24 * 3600e3;
const UUID_RE = /^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$/;
const CURSOR = 'errors.chat.invalid_cursor';

// ---- per-user and per-pair revisions ----
const chatState = (userId) => {
  const u = db.users.get(userId);
  return (u.chat = u.chat || { syncRevision: 0, summaryRevision: 0 });
};
const bumpSync = (userId) => ++chatState(userId).syncRevision;
const pairKey = (a, b) => (a < b ? `${a}|${b}` : `${b}|${a}`);
const policyRevision = (a, b) => (db.chatPolicies.get(pairKey(a, b)) || 0);
const blockedByMe = (me, peer) => db.blocks.has(`${me}|${peer}`);

// ---- request checks ----
function requireChatHeaders(ctx) {
  if (ctx.headers['chat-contract-version'] !== '1' || ctx.headers['chat-initiation-quota-version'] !== '1') {
    fail(422, 'errors.chat.unsupported_contract', 'Chat-Contract-Version and Chat-Initiation-Quota-Version must be 1.');
  }
}
function requireUuidKey(ctx) {
  const key = ctx.headers['idempotency-key'];
  if (typeof key !== 'string' || !UUID_RE.test(key)) badRequest('Idempotency-Key must be a lowercase UUID.');
  return key;
}
function requireRevisionHeader(ctx, name, min) {
  const v = ctx.headers[name];
  if (typeof v !== 'string' || !/^\d+$/.test(v) || Number(v) < min) badRequest(`${name} is required.`);
  return Number(v);
}
// Same key + same body: the first response again (with replayed:true); another body: 409.
function idempotent(scope, userId, key, body, run) {
  const k = `${scope}|${userId}|${key}`;
  const prior = db.idempotency.get(k);
  const hash = stableHash(body);
  if (prior) {
    if (prior.hash !== hash) fail(409, 'errors.chat.idempotency_conflict', 'This Idempotency-Key was used for another request.');
    return prior.replay();
  }
  const out = run();
  db.idempotency.set(k, { hash, replay: out.replay });
  return out.data;
}

function ownConversation(ctx) {
  const c = isOid(ctx.params.conversationId) ? db.conversations.get(ctx.params.conversationId) : null;
  if (!c || !c.members[ctx.user.id]) notFound('Conversation', 'errors.chat.conversation_not_found');
  return c;
}
const peerIdOf = (c, userId) => Object.keys(c.members).find((id) => id !== userId);

// ---- derived state ----
function restriction(c, me) {
  const peerId = peerIdOf(c, me);
  const mine = blockedByMe(me, peerId); const theirs = blockedByMe(peerId, me);
  if (mine && theirs) return 'blocked_both';
  if (mine) return 'blocked_by_me';
  if (theirs) return 'blocked_by_peer';
  if (!users.isActiveUser(db.users.get(peerId))) return 'peer_unavailable';
  if (viewerState(c, me) === 'waiting') return 'waiting_for_reply';
  return null;
}
// The initiator waits until the peer answers; the peer owes a reply; afterwards both are active.
function viewerState(c, me) {
  if (c.replied) return 'active';
  return c.initiatorId === me ? 'waiting' : 'pending_reply';
}
function unreadCount(c, me) {
  const m = c.members[me];
  const from = Math.max(m.historyStartsAfterSequence, m.seenThroughSequence);
  return c.messages.filter((x) => x.sequence > from && x.senderUserId !== me).length;
}
function unreadSummary(userId) {
  let unreadMessages = 0; let unreadConversations = 0;
  for (const c of db.conversations.values()) {
    if (!c.members[userId] || c.members[userId].hidden) continue;
    const n = unreadCount(c, userId);
    unreadMessages += n;
    if (n) unreadConversations++;
  }
  return { unreadMessages, unreadConversations };
}
function quotaOf(user) {
  const tier = tierOf(user);
  const limit = entitlementsOf(user).rolling_24h_conversation_initiation_limit;
  const recent = [...db.conversations.values()].filter((c) => c.initiatorId === user.id && c.createdAt > now() - DAY_MS).map((c) => c.createdAt).sort((a, b) => a - b);
  const used = recent.length;
  return {
    tier, limit, used, remaining: Math.max(limit - used, 0), windowStartedAt: used ? iso(recent[0]) : null,
    resetAt: used ? iso(recent[0] + DAY_MS) : null, exhausted: used >= limit, enforced: true,
  };
}

// ---- JSON shapes ----
function peerJson(viewerId, peer) {
  if (!peer || peer.status === 'deleted') return { kind: 'deleted', userId: peer ? peer.id : '', displayLabel: 'Deleted account', avatar: { kind: 'placeholder' }, accountStatus: 'deleted' };
  if (peer.status !== 'active') return { kind: 'unavailable', userId: peer.id, displayLabel: 'Unavailable account', avatar: { kind: 'placeholder' }, accountStatus: 'suspended' };
  const base = {
    userId: peer.id, username: peer.profile.username || null, connectionStatus: users.isConnected(viewerId, peer.id) ? 'connected' : 'none',
    subscriptionTier: tierOf(peer), verificationLevel: users.verificationOf(peer).level,
  };
  if (!users.hasFullAccess(viewerId, peer)) return { kind: 'private_preview', ...base, avatar: { kind: 'placeholder' }, visibility: 'private' };
  const url = users.imageUrl(peer);
  return { kind: 'full', ...base, displayName: peer.profile.displayName || null, avatar: url ? { kind: 'original', url } : { kind: 'placeholder' }, visibility: peer.profile.visibility, accountStatus: 'active' };
}
const pulseTitle = (ctx, p) => (p ? p.intent || L(cat.category(p.categoryId).title, ctx.lan) : '');
function contextJson(ctx, matchId, mine, theirs, scoreBps) {
  const pulse = mine || theirs;
  return {
    matchId, sourcePulseId: mine.id, peerPulseId: theirs.id, title: pulseTitle(ctx, mine),
    categoryPath: cat.pathOf(cat.category(pulse.categoryId)).map((n) => ({ id: n.id, title: L(n.title, ctx.lan) })),
    matchPercent: scoreBps / 100, publicationTierSnapshot: theirs.publicationTier,
  };
}
function deliveryState(c, msg, viewerId) {
  if (msg.senderUserId !== viewerId) return null;
  const peer = c.members[peerIdOf(c, viewerId)];
  if (peer.seenThroughSequence >= msg.sequence) return 'seen';
  if (peer.deliveredThroughSequence >= msg.sequence) return 'delivered';
  return 'sent';
}
function messageJson(c, msg, viewerId) {
  const o = {
    messageId: msg.id, conversationId: c.id, sequence: msg.sequence, senderUserId: msg.senderUserId, senderRole: msg.senderUserId === viewerId ? 'self' : 'peer',
    createdAt: iso(msg.createdAt), type: 'text', schemaVersion: 1, content: { kind: 'text', text: msg.text }, deliveryState: deliveryState(c, msg, viewerId),
  };
  if (msg.replyTo) {
    const ref = c.messages.find((x) => x.id === msg.replyTo);
    const hidden = ref.sequence <= c.members[viewerId].historyStartsAfterSequence;
    o.reply = {
      referencedMessageId: ref.id, referencedSequence: ref.sequence, referencedSenderRole: ref.senderUserId === viewerId ? 'self' : 'peer', type: 'text', schemaVersion: 1,
      preview: hidden ? { kind: 'hidden', placeholderKey: 'chat.reply.hidden' } : { kind: 'text', textSnippet: ref.text.slice(0, 120) },
    };
  }
  return o;
}
const segmentJson = (s) => {
  const o = { visibilityEpoch: s.visibilityEpoch, visibleAfterSequence: s.visibleAfterSequence, deliveredThroughSequence: s.deliveredThroughSequence, seenThroughSequence: s.seenThroughSequence, receiptRevision: s.receiptRevision };
  if (s.closedAtSequence !== null) o.closedAtSequence = s.closedAtSequence;
  return o;
};
// Receipt segments of a member: one per visibility epoch (a hide closes the current one).
const currentSegment = (m) => m.segments[m.segments.length - 1];
function syncJson(c, viewerId) {
  const m = c.members[viewerId]; const peerId = peerIdOf(c, viewerId);
  return {
    chatSyncRevision: chatState(viewerId).syncRevision, memberRevision: m.memberRevision, policyRevision: policyRevision(viewerId, peerId), lastSequence: c.lastSequence,
    visibilityEpoch: m.visibilityEpoch, historyStartsAfterSequence: m.historyStartsAfterSequence,
    viewerVisibility: { visibilityEpoch: m.visibilityEpoch, historyStartsAfterSequence: m.historyStartsAfterSequence },
    peerReceiptSegments: c.members[peerId].segments.map(segmentJson),
  };
}
function permissionsJson(c, me) {
  const peerId = peerIdOf(c, me); const reason = restriction(c, me);
  return {
    canSend: reason === null, canReply: reason === null && viewerState(c, me) !== 'waiting', canBlock: !blockedByMe(me, peerId), canUnblock: blockedByMe(me, peerId),
    sendRestrictionReason: reason, restrictionMessageKey: reason ? `errors.chat.${reason}` : null,
  };
}
function conversationJson(ctx, c) {
  const me = ctx.user.id; const m = c.members[me];
  const last = [...c.messages].reverse().find((x) => x.sequence > m.historyStartsAfterSequence);
  return {
    conversationId: c.id, memberRevision: m.memberRevision, policyRevision: policyRevision(me, peerIdOf(c, me)),
    context: contextJson(ctx, m.matchId, db.pulses.get(m.pulseId), db.pulses.get(m.peerPulseId), c.scoreBps),
    peerPresentation: peerJson(me, db.users.get(peerIdOf(c, me))), viewerState: viewerState(c, me), permissions: permissionsJson(c, me),
    lastMessage: last ? {
      messageId: last.id, sequence: last.sequence, senderRole: last.senderUserId === me ? 'self' : 'peer', type: 'text', schemaVersion: 1, createdAt: iso(last.createdAt),
      preview: { kind: 'text', textPreview: last.text.slice(0, 120) }, deliveryState: deliveryState(c, last, me),
    } : null,
    unreadCount: unreadCount(c, me), createdAt: iso(c.createdAt), lastActivityAt: iso(c.lastActivityAt),
    ...syncJson(c, me),
  };
}
function summaryJson(userId) {
  const s = unreadSummary(userId);
  return { contractVersion: 1, ...s, summaryRevision: chatState(userId).summaryRevision, chatSyncRevision: chatState(userId).syncRevision, generatedAt: iso(), hasUnread: s.unreadMessages > 0 };
}

// ---- realtime ----
function meta(userId, c, revisionScope, revisionValue) {
  return { chatContractVersion: 1, eventId: uuid(), occurredAt: iso(), conversationId: c ? c.id : undefined, chatSyncRevision: chatState(userId).syncRevision, revisionScope, revisionValue };
}
function emitMessage(event, c, msg, userId, extra) {
  const s = syncJson(c, userId);
  realtime.chatEmit(userId, event, {
    ...meta(userId, c, 'conversation', c.lastSequence), subjectId: msg.id, sequence: msg.sequence, message: messageJson(c, msg, userId),
    memberRevision: s.memberRevision, policyRevision: s.policyRevision, lastSequence: s.lastSequence, viewerVisibility: s.viewerVisibility, peerReceiptSegments: s.peerReceiptSegments, ...extra,
  });
}
function emitBadge(userId) {
  const st = chatState(userId);
  st.summaryRevision += 1;
  const s = summaryJson(userId);
  realtime.chatEmit(userId, 'chat:badge:updated', { ...meta(userId, null, 'summary', st.summaryRevision), summaryRevision: s.summaryRevision, unreadMessages: s.unreadMessages, unreadConversations: s.unreadConversations, hasUnread: s.hasUnread });
}
function emitInvalidated(event, userId, c, scope, value, reason) {
  const payload = { ...meta(userId, c, scope, value), reason };
  if (c) { const s = syncJson(c, userId); Object.assign(payload, { memberRevision: s.memberRevision, policyRevision: s.policyRevision, lastSequence: s.lastSequence, viewerVisibility: s.viewerVisibility }); }
  realtime.chatEmit(userId, event, payload);
}

// ---- writes ----
function readText(b) {
  if (b.type !== 'text' || b.schemaVersion !== 1) badRequest('Only text messages with schemaVersion 1.', { field: 'type' });
  if (typeof b.text !== 'string') badRequest('text is required.', { field: 'text' });
  const text = b.text.trim();
  if (!text || [...text].length > 4000 || Buffer.byteLength(text) > 8192 || /[\u0000-\u0008\u000b\u000c\u000e-\u001f\u007f]/.test(text)) badRequest('text is invalid.', { field: 'text' });
  return text;
}
function readClientMessageId(ctx) {
  const key = requireUuidKey(ctx);
  if (ctx.body.clientMessageId !== key) badRequest('Idempotency-Key must equal clientMessageId.', { field: 'clientMessageId' });
  return key;
}
function blockedError(reason) {
  fail(403, `errors.chat.${reason}`, 'Messages cannot be sent in this conversation.');
}

// Appends a message, advances the sender's own receipts, and notifies both members.
function appendMessage(c, sender, text, replyTo) {
  const msg = { id: oid(), sequence: ++c.lastSequence, senderUserId: sender.id, text, replyTo: replyTo || null, createdAt: now() };
  c.messages.push(msg);
  c.lastActivityAt = msg.createdAt;
  if (sender.id !== c.initiatorId) c.replied = true;
  const own = c.members[sender.id];
  own.deliveredThroughSequence = own.seenThroughSequence = msg.sequence;
  Object.assign(currentSegment(own), { deliveredThroughSequence: msg.sequence, seenThroughSequence: msg.sequence, receiptRevision: currentSegment(own).receiptRevision + 1 });
  const peerId = peerIdOf(c, sender.id);
  const peer = c.members[peerId];
  if (peer.hidden) { peer.hidden = false; peer.memberRevision += 1; } // a new message brings a hidden conversation back
  for (const id of [sender.id, peerId]) bumpSync(id);
  emitMessage('chat:message:created', c, msg, sender.id);
  emitMessage('chat:message:created', c, msg, peerId);
  emitBadge(peerId);
  return msg;
}
function writeResult(c, msg, userId, replayed, quota) {
  const o = { conversationId: c.id, message: messageJson(c, msg, userId), replayed };
  if (quota) o.initiationQuota = quota;
  return o;
}

// The viewer's match (direction viewer -> other) with both pulses still there.
function ownMatch(ctx) {
  const m = isOid(ctx.params.matchId || ctx.body.matchId) ? db.matches.get(ctx.params.matchId || ctx.body.matchId) : null;
  const mine = m && db.pulses.get(m.viewerPulseId); const theirs = m && db.pulses.get(m.otherPulseId);
  if (!m || m.viewerId !== ctx.user.id || !mine || mine.deleted || !theirs || theirs.deleted || !users.isActiveUser(db.users.get(m.otherUserId))) notFound('Match', 'errors.chat.match_not_found');
  return { m, mine, theirs };
}
const conversationForPulses = (a, b) => [...db.conversations.values()].find((c) => {
  const ids = Object.values(c.members).map((x) => x.pulseId);
  return ids.includes(a) && ids.includes(b);
});
const reverseMatch = (m) => [...db.matches.values()].find((x) => x.viewerId === m.otherUserId && x.viewerPulseId === m.otherPulseId && x.otherPulseId === m.viewerPulseId);

function newMember(matchId, pulseId, peerPulseId) {
  return {
    matchId, pulseId, peerPulseId, memberRevision: 1, hidden: false, visibilityEpoch: 0, historyStartsAfterSequence: 0, deliveredThroughSequence: 0, seenThroughSequence: 0,
    segments: [{ visibilityEpoch: 0, visibleAfterSequence: 0, closedAtSequence: null, deliveredThroughSequence: 0, seenThroughSequence: 0, receiptRevision: 0 }],
  };
}

function listConversations(ctx, filterFn) {
  const q = String(ctx.query.q || '').trim().toLowerCase();
  if (q.length > 120) badRequest('q is too long.', { field: 'q' });
  const list = [...db.conversations.values()].filter((c) => {
    const m = c.members[ctx.user.id];
    if (!m || m.hidden || (filterFn && !filterFn(c, m))) return false;
    if (!q) return true;
    const peer = db.users.get(peerIdOf(c, ctx.user.id));
    const texts = [pulseTitle(ctx, db.pulses.get(m.pulseId)), users.hasFullAccess(ctx.user.id, peer) ? peer.profile.displayName : null, peer.profile.username];
    return texts.some((t) => t && t.toLowerCase().includes(q));
  }).sort((a, b) => b.lastActivityAt - a.lastActivityAt);
  const pg = page(list, ctx.query, 20, 50, CURSOR);
  return { items: pg.items.map((c) => conversationJson(ctx, c)), nextCursor: pg.nextCursor };
}

function visibilityWrite(ctx, hide) {
  requireChatHeaders(ctx);
  const c = ownConversation(ctx);
  const key = requireUuidKey(ctx);
  const expected = requireRevisionHeader(ctx, 'x-expected-member-revision', 1);
  const me = ctx.user.id; const m = c.members[me];
  const result = (updated, replayed) => ({
    updated, replayed, hidden: m.hidden, memberRevision: m.memberRevision, visibilityEpoch: m.visibilityEpoch, historyStartsAfterSequence: m.historyStartsAfterSequence,
    chatSyncRevision: chatState(me).syncRevision, summaryRevision: chatState(me).summaryRevision,
  });
  return idempotent(hide ? 'chat-hide' : 'chat-restore', me, key, { c: c.id }, () => {
    if (expected !== m.memberRevision) fail(409, 'errors.chat.member_revision_conflict', 'The conversation changed. Reload it.', { currentMemberRevision: m.memberRevision, currentVisibilityEpoch: m.visibilityEpoch, historyStartsAfterSequence: m.historyStartsAfterSequence });
    const updated = m.hidden !== hide;
    if (updated) {
      m.hidden = hide; m.memberRevision += 1;
      if (hide) {
        // Hiding clears the history for this member: a new epoch starts after the last message.
        currentSegment(m).closedAtSequence = c.lastSequence;
        m.visibilityEpoch += 1; m.historyStartsAfterSequence = c.lastSequence;
        m.deliveredThroughSequence = Math.max(m.deliveredThroughSequence, c.lastSequence); m.seenThroughSequence = Math.max(m.seenThroughSequence, c.lastSequence);
        m.segments.push({ visibilityEpoch: m.visibilityEpoch, visibleAfterSequence: c.lastSequence, closedAtSequence: null, deliveredThroughSequence: c.lastSequence, seenThroughSequence: c.lastSequence, receiptRevision: 0 });
      }
      bumpSync(me);
      emitBadge(me);
      emitInvalidated('chat:conversation:invalidated', me, c, 'member', m.memberRevision, hide ? 'hidden' : 'restored');
    }
    const data = result(updated, false);
    return { data, replay: () => ({ ...data, replayed: true }) };
  });
}

function policyWrite(ctx, block) {
  requireChatHeaders(ctx);
  const me = ctx.user.id; const peerId = ctx.params.peerUserId;
  const peer = isOid(peerId) ? db.users.get(peerId) : null;
  if (!peer || peerId === me) notFound('User', 'errors.chat.user_not_found');
  const key = requireUuidKey(ctx);
  const expected = requireRevisionHeader(ctx, 'x-expected-policy-revision', 0);
  const result = (updated, replayed) => ({
    updated, replayed, policyRevision: policyRevision(me, peerId), blockedByMe: blockedByMe(me, peerId), blockedByPeer: blockedByMe(peerId, me), chatSyncRevision: chatState(me).syncRevision,
  });
  return idempotent(block ? 'chat-block' : 'chat-unblock', me, key, { peerId }, () => {
    if (expected !== policyRevision(me, peerId)) fail(409, 'errors.chat.policy_revision_conflict', 'The block state changed. Reload it.', { currentPolicyRevision: policyRevision(me, peerId) });
    const updated = blockedByMe(me, peerId) !== block;
    if (updated) {
      if (block) db.blocks.set(`${me}|${peerId}`, { createdAt: now() }); else db.blocks.delete(`${me}|${peerId}`);
      db.chatPolicies.set(pairKey(me, peerId), policyRevision(me, peerId) + 1);
      for (const id of [me, peerId]) {
        bumpSync(id);
        const convs = [...db.conversations.values()].filter((c) => c.members[me] && c.members[peerId]);
        if (!convs.length) emitInvalidated('chat:policy:invalidated', id, null, 'policy', policyRevision(me, peerId), block ? 'blocked' : 'unblocked');
        for (const c of convs) emitInvalidated('chat:policy:invalidated', id, c, 'policy', policyRevision(me, peerId), block ? 'blocked' : 'unblocked');
      }
      realtime.notificationsInvalidated(me, ['matched_pulses']);
      realtime.notificationsInvalidated(peerId, ['matched_pulses']);
    }
    const data = result(updated, false);
    return { data, replay: () => ({ ...data, replayed: true }) };
  });
}

function register(r) {
  const chat = (method, path, handler) => r[method](`/api/v1/me/chat${path}`, (ctx) => { requireChatHeaders(ctx); return handler(ctx); });

  chat('get', '/summary', (ctx) => summaryJson(ctx.user.id));

  chat('get', '/conversations', (ctx) => listConversations(ctx));

  chat('get', '/goals', (ctx) => {
    const q = String(ctx.query.q || '').trim().toLowerCase();
    const groups = new Map();
    for (const c of db.conversations.values()) {
      const m = c.members[ctx.user.id];
      if (!m || m.hidden) continue;
      const g = groups.get(m.pulseId) || { sourcePulseId: m.pulseId, title: pulseTitle(ctx, db.pulses.get(m.pulseId)), conversationCount: 0, unreadCount: 0, last: 0 };
      g.conversationCount += 1; g.unreadCount += unreadCount(c, ctx.user.id); g.last = Math.max(g.last, c.lastActivityAt);
      groups.set(m.pulseId, g);
    }
    const list = [...groups.values()].filter((g) => !q || g.title.toLowerCase().includes(q)).sort((a, b) => b.last - a.last);
    const pg = page(list, ctx.query, 20, 50, CURSOR);
    return { items: pg.items.map(({ last, ...g }) => ({ ...g, lastActivityAt: iso(last) })), nextCursor: pg.nextCursor };
  });

  chat('get', '/goals/:sourcePulseId/conversations', (ctx) => {
    const p = isOid(ctx.params.sourcePulseId) ? db.pulses.get(ctx.params.sourcePulseId) : null;
    if (!p || p.userId !== ctx.user.id) notFound('Goal', 'errors.chat.goal_not_found');
    return listConversations(ctx, (c, m) => m.pulseId === p.id);
  });

  chat('get', '/initiation-context/:matchId', (ctx) => {
    const { m, mine, theirs } = ownMatch(ctx);
    const quota = quotaOf(ctx.user);
    const c = conversationForPulses(mine.id, theirs.id);
    if (c) {
      const mm = c.members[ctx.user.id];
      return { mode: 'existing', conversationId: c.id, isHidden: mm.hidden, memberRevision: mm.memberRevision, visibilityEpoch: mm.visibilityEpoch, historyStartsAfterSequence: mm.historyStartsAfterSequence, initiationQuota: quota };
    }
    const byMe = blockedByMe(ctx.user.id, m.otherUserId); const byPeer = blockedByMe(m.otherUserId, ctx.user.id);
    const reason = byMe && byPeer ? 'blocked_both' : byMe ? 'blocked_by_me' : byPeer ? 'blocked_by_peer' : quota.exhausted ? 'initiation_quota_reached' : null;
    return {
      mode: 'new', matchId: m.id, peerPresentation: peerJson(ctx.user.id, db.users.get(m.otherUserId)), context: contextJson(ctx, m.id, mine, theirs, m.scoreBps),
      policyRevision: policyRevision(ctx.user.id, m.otherUserId), blockedByMe: byMe, blockedByPeer: byPeer,
      permissions: { canSendInitial: reason === null, canBlock: !byMe, canUnblock: byMe, sendRestrictionReason: reason }, initiationQuota: quota,
    };
  });

  chat('get', '/conversations/:conversationId', (ctx) => conversationJson(ctx, ownConversation(ctx)));

  chat('get', '/conversations/:conversationId/messages', (ctx) => {
    const c = ownConversation(ctx);
    const q = ctx.query;
    const limit = require('./store').parseLimit(q.limit, 50, 100);
    if (q.afterSequence !== undefined && q.beforeSequence !== undefined) badRequest('Give afterSequence or beforeSequence, not both.');
    const seqParam = (v, min, name) => { if (!/^\d+$/.test(v) || Number(v) < min) badRequest(`${name} is invalid.`, { field: name }); return Number(v); };
    const start = c.members[ctx.user.id].historyStartsAfterSequence;
    let list = c.messages.filter((x) => x.sequence > start);
    if (q.afterSequence !== undefined) list = list.filter((x) => x.sequence > seqParam(q.afterSequence, 0, 'afterSequence')).slice(0, limit);
    else if (q.beforeSequence !== undefined) list = list.filter((x) => x.sequence < seqParam(q.beforeSequence, 1, 'beforeSequence')).slice(-limit);
    else list = list.slice(-limit);
    return { messages: list.map((x) => messageJson(c, x, ctx.user.id)), ...syncJson(c, ctx.user.id) };
  });

  chat('post', '/conversations', (ctx) => {
    const key = readClientMessageId(ctx);
    return idempotent('chat-msg', ctx.user.id, key, ctx.body, () => {
      const text = readText(ctx.body);
      const { m, mine, theirs } = ownMatch(ctx);
      const existing = conversationForPulses(mine.id, theirs.id);
      if (existing) {
        if (existing.initiatorId === ctx.user.id && !existing.replied) fail(409, 'errors.chat.waiting_for_reply', 'Wait for a reply before sending again.');
        if (existing.initiatorId !== ctx.user.id && !existing.replied) fail(409, 'errors.chat.initial_reply_required', 'Reply in the conversation that was started with you.');
        fail(409, 'errors.chat.conversation_exists', 'This conversation already exists.', { conversationId: existing.id });
      }
      const byMe = blockedByMe(ctx.user.id, m.otherUserId); const byPeer = blockedByMe(m.otherUserId, ctx.user.id);
      if (byMe || byPeer) blockedError(byMe && byPeer ? 'blocked_both' : byMe ? 'blocked_by_me' : 'blocked_by_peer');
      const quota = quotaOf(ctx.user);
      if (quota.exhausted) {
        const wait = Math.max(Math.ceil((Date.parse(quota.resetAt) - now()) / 1000), 1);
        fail(429, 'errors.chat.initiation_quota_reached', 'You reached your limit of new conversations for the last 24 hours.',
          { initiationQuota: quota, clientAction: quota.tier === 'gold' ? 'wait_until_reset' : 'open_subscription_purchase', retryAfterMs: wait * 1000 }, { 'Retry-After': String(wait) });
      }
      const back = reverseMatch(m);
      const c = {
        id: oid(), initiatorId: ctx.user.id, replied: false, scoreBps: m.scoreBps, lastSequence: 0, messages: [], createdAt: now(), lastActivityAt: now(),
        members: { [ctx.user.id]: newMember(m.id, mine.id, theirs.id), [m.otherUserId]: newMember(back ? back.id : m.id, theirs.id, mine.id) },
      };
      db.conversations.set(c.id, c);
      const msg = appendMessage(c, ctx.user, text, null);
      const q2 = quotaOf(ctx.user);
      return { data: writeResult(c, msg, ctx.user.id, false, q2), replay: () => writeResult(c, msg, ctx.user.id, true, q2) };
    });
  });

  chat('post', '/conversations/:conversationId/messages', (ctx) => {
    const c = ownConversation(ctx);
    const key = readClientMessageId(ctx);
    return idempotent('chat-msg', ctx.user.id, key, ctx.body, () => {
      const text = readText(ctx.body);
      const me = c.members[ctx.user.id];
      if (me.hidden) fail(409, 'errors.chat.conversation_hidden', 'Restore this conversation to send messages.', { currentMemberRevision: me.memberRevision });
      const reason = restriction(c, ctx.user.id);
      if (reason === 'waiting_for_reply') fail(409, 'errors.chat.waiting_for_reply', 'Wait for a reply before sending again.');
      if (reason === 'peer_unavailable') fail(403, 'errors.chat.peer_unavailable', 'This person is not available.');
      if (reason) blockedError(reason);
      let replyTo = null;
      if (ctx.body.replyToMessageId !== undefined) {
        const ref = c.messages.find((x) => x.id === ctx.body.replyToMessageId);
        if (!ref || ref.sequence <= me.historyStartsAfterSequence) badRequest('replyToMessageId is unknown.', { field: 'replyToMessageId' });
        replyTo = ref.id;
      }
      const msg = appendMessage(c, ctx.user, text, replyTo);
      return { data: writeResult(c, msg, ctx.user.id, false), replay: () => writeResult(c, msg, ctx.user.id, true) };
    });
  });

  chat('put', '/conversations/:conversationId/receipts/:kind', (ctx) => {
    const c = ownConversation(ctx);
    const kind = ctx.params.kind;
    if (kind !== 'delivered' && kind !== 'seen') notFound('Receipt kind');
    const b = ctx.body; const me = ctx.user.id; const m = c.members[me];
    if (b.chatContractVersion !== 1 || !Number.isInteger(b.visibilityEpoch) || !Number.isInteger(b.throughSequence) || b.throughSequence < 1) badRequest('Invalid receipt.');
    if (b.visibilityEpoch !== m.visibilityEpoch) fail(409, 'errors.chat.visibility_epoch_changed', 'The conversation was cleared. Reload it.', { currentVisibilityEpoch: m.visibilityEpoch, historyStartsAfterSequence: m.historyStartsAfterSequence });
    const msg = c.messages.find((x) => x.id === b.throughMessageId);
    if (!msg || msg.sequence !== b.throughSequence || msg.sequence <= m.historyStartsAfterSequence) badRequest('throughMessageId and throughSequence do not match a visible message.', { field: 'throughMessageId' });
    const seg = currentSegment(m);
    const before = [m.deliveredThroughSequence, m.seenThroughSequence];
    m.deliveredThroughSequence = Math.max(m.deliveredThroughSequence, msg.sequence);
    if (kind === 'seen') m.seenThroughSequence = Math.max(m.seenThroughSequence, msg.sequence);
    const updated = before[0] !== m.deliveredThroughSequence || before[1] !== m.seenThroughSequence;
    const peerId = peerIdOf(c, me);
    const out = { updated, kind };
    if (updated) {
      Object.assign(seg, { deliveredThroughSequence: m.deliveredThroughSequence, seenThroughSequence: m.seenThroughSequence, receiptRevision: seg.receiptRevision + 1 });
      bumpSync(me); bumpSync(peerId);
      // The peer learns how far its messages got; the reader's badge drops after "seen".
      const last = [...c.messages].reverse().find((x) => x.senderUserId === peerId && x.sequence <= msg.sequence) || msg;
      emitMessage('chat:receipt:updated', c, last, peerId, { updatedReceiptSegment: segmentJson(seg), revisionScope: 'receipt', revisionValue: seg.receiptRevision });
      if (kind === 'seen' && before[1] !== m.seenThroughSequence) emitBadge(me);
      out.peerChatSyncRevision = chatState(peerId).syncRevision;
    }
    return { ...out, ...segmentJson(seg), chatSyncRevision: chatState(me).syncRevision };
  });

  r.del('/api/v1/me/chat/conversations/:conversationId', (ctx) => visibilityWrite(ctx, true));
  chat('post', '/conversations/:conversationId/restore', (ctx) => visibilityWrite(ctx, false));
  r.put('/api/v1/me/user-blocks/:peerUserId', (ctx) => policyWrite(ctx, true));
  r.del('/api/v1/me/user-blocks/:peerUserId', (ctx) => policyWrite(ctx, false));
}

module.exports = { register, unreadSummary };
