'use strict';
// Billing: subscription access, products, quotes, purchases (Idempotency-Key), provider proof,
// status, payment history. A purchase becomes paid only through POST /__stub/purchases/:id/mark-paid.
const { fail, badRequest, conflict } = require('./http');
const { db, oid, iso, now, page, L, stableHash, requireString, requireEnum } = require('./store');
const { ENTITLEMENTS, tierOf } = require('./tiers');

const CHANNELS = { android_direct_apk: 'zarinpal', android_google_play: 'google_play', android_cafebazaar: 'cafebazaar', android_myket: 'myket' };
const TAX_BPS = 1000;
const QUOTE_TTL_MS = 15 * 60e3;
const DISCOUNTS = { WELCOME10: 1000, HALF: 5000 }; // bps
const T = (en, fa) => ({ en, fa });
const PRODUCTS = [
  { key: 'featured_monthly', tier: 'featured', cycle: 'monthly', amount: 990000, title: T('Featured monthly', 'ویژه ماهانه') },
  { key: 'featured_annual', tier: 'featured', cycle: 'annual', amount: 9500000, title: T('Featured annual', 'ویژه سالانه') },
  { key: 'gold_monthly', tier: 'gold', cycle: 'monthly', amount: 1990000, title: T('Gold monthly', 'طلایی ماهانه') },
  { key: 'gold_annual', tier: 'gold', cycle: 'annual', amount: 19000000, title: T('Gold annual', 'طلایی سالانه') },
];
const VERIFICATION_PRODUCT = { key: 'gold_verification', tier: 'gold', cycle: 'none', amount: 2500000, title: T('Gold verification', 'تأیید طلایی'), oneOff: true };
// The comparison rows: [title, description] of each entitlement key.
const FEATURES = {
  send_pulse: [T('Send pulses', 'ارسال پالس'), T('Publish pulses about what you are looking for.', 'درباره آنچه دنبالش هستید پالس منتشر کنید.')],
  connect_with_others: [T('Connect with others', 'ارتباط با دیگران'), T('Send and accept connection requests.', 'درخواست ارتباط بفرستید و بپذیرید.')],
  same_goal_suggestions: [T('Same-goal suggestions', 'پیشنهاد هم‌هدف‌ها'), T('See people whose pulses share your goal.', 'افرادی را ببینید که پالسشان با هدف شما یکی است.')],
  active_pulses_per_goal_branch: [T('Active pulses per goal', 'پالس فعال در هر هدف'), T('How many of your pulses can be active in one goal at once.', 'چند پالس شما هم‌زمان در یک هدف فعال می‌ماند.')],
  rolling_24h_pulse_limit: [T('Pulses per 24 hours', 'پالس در هر ۲۴ ساعت'), T('How many pulses you can publish in any 24 hours.', 'چند پالس در هر ۲۴ ساعت می‌توانید منتشر کنید.')],
  rolling_24h_conversation_initiation_limit: [T('New chats per 24 hours', 'گفتگوی تازه در هر ۲۴ ساعت'), T('How many conversations you can start in any 24 hours.', 'چند گفتگو در هر ۲۴ ساعت می‌توانید آغاز کنید.')],
  smart_matching: [T('Smart matching', 'تطبیق هوشمند'), T('Matches ordered by how well they fit your pulse.', 'تطبیق‌ها به ترتیب همخوانی با پالس شما.')],
  goal_discovery: [T('Goal discovery', 'کشف اهداف'), T('Browse the goals people are pursuing now.', 'هدف‌هایی را که دیگران اکنون دنبال می‌کنند ببینید.')],
  business_pulse: [T('Business pulses', 'پالس کسب‌وکار'), T('Publish pulses for your business.', 'برای کسب‌وکار خود پالس منتشر کنید.')],
  distinct_pulse_display: [T('Distinct pulse display', 'نمایش متمایز پالس'), T('Your pulses stand out in lists.', 'پالس‌های شما در فهرست‌ها متمایز دیده می‌شوند.')],
  audience_targeting: [T('Audience targeting', 'انتخاب مخاطب'), T('Choose whom your pulses reach.', 'انتخاب کنید پالس‌هایتان به چه کسانی برسد.')],
};
const productByKey = (k) => PRODUCTS.concat(VERIFICATION_PRODUCT).find((p) => p.key === k) || null;
const unit = (ctx) => (ctx.lan === 'en' ? 'IRR' : 'ریال');
const money = (ctx, amount) => ({ currency: 'IRR', amount, unit: unit(ctx) });

function accessJson(user) {
  const tier = tierOf(user); const s = user.subscription;
  return {
    entitlementId: s.entitlementId, tier, cycle: s.cycle, origin: s.origin, productKey: s.productKey, provider: s.provider,
    startsAt: s.startsAt ? iso(s.startsAt) : null, expiresAt: s.expiresAt ? iso(s.expiresAt) : null, autoRenewing: false, entitlements: { ...ENTITLEMENTS[tier] },
  };
}

function channel(q) {
  return requireEnum(q || 'android_direct_apk', 'distributionChannel', Object.keys(CHANNELS));
}

function invoice(ctx, amount, discountBps) {
  const discount = Math.floor(amount * discountBps / 10000);
  const tax = Math.floor((amount - discount) * TAX_BPS / 10000);
  return { currency: 'IRR', subtotal: amount, discount, tax, total: amount - discount + tax, rateBps: TAX_BPS, unit: unit(ctx) };
}

function nextAction(ctx, p) {
  if (p.status === 'paid') return { type: 'completed' };
  if (p.status === 'processing') return { type: 'processing' };
  if (['failed', 'cancelled', 'expired', 'refunded', 'revoked'].includes(p.status)) return { type: 'completed' };
  if (p.provider === 'zarinpal') return { type: 'redirect', url: `${ctx.baseUrl}/pay/${p.id}` };
  return { type: 'store_purchase', provider: p.provider, providerProductId: `pulsing.${p.productKey}`, obfuscatedAccountId: p.userId };
}
function purchaseJson(ctx, p, replay) {
  const o = { id: p.id, productKey: p.productKey, tier: p.tier, cycle: p.cycle, provider: p.provider, status: p.status, money: p.money, nextAction: nextAction(ctx, p), failureCode: p.failureCode || null };
  if (replay !== undefined) o.idempotencyReplay = replay;
  return o;
}

// Called only by the stub-only mark-paid endpoint.
function markPaid(p) {
  if (p.status !== 'paid') {
    p.status = 'paid'; p.paidAt = now();
    const u = db.users.get(p.userId);
    if (p.productKey === VERIFICATION_PRODUCT.key) {
      require('./verification').onVerificationPaid(u, p);
    } else {
      const base = u.subscription.tier === p.tier && u.subscription.expiresAt > now() ? u.subscription.expiresAt : now();
      Object.assign(u.subscription, {
        tier: p.tier, cycle: p.cycle, productKey: p.productKey, provider: p.provider, origin: 'purchase', entitlementId: oid(),
        startsAt: now(), expiresAt: base + (p.cycle === 'annual' ? 365 : 30) * 24 * 3600e3,
      });
    }
  }
  return { id: p.id, status: p.status, productKey: p.productKey, userId: p.userId, paidAt: iso(p.paidAt) };
}

function ownPurchase(ctx) {
  const p = db.purchases.get(ctx.params.purchaseId);
  if (!p || p.userId !== ctx.user.id) fail(404, 'errors.billing.purchase_not_found', 'Purchase not found.');
  return p;
}

function presentation(ctx) {
  const s = (en, fa) => (ctx.lan === 'en' ? en : fa);
  return {
    purchase: {
      title: s('Upgrade', 'ارتقا'), subtitle: s('Choose a plan', 'یک طرح انتخاب کنید'), cycleTitle: s('Billing cycle', 'دوره پرداخت'), monthly: s('Monthly', 'ماهانه'), annual: s('Annual', 'سالانه'),
      annualHint: s('Save with annual', 'با پرداخت سالانه صرفه‌جویی کنید'), choosePlan: s('Choose plan', 'انتخاب طرح'), compareTitle: s('Compare plans', 'مقایسه طرح‌ها'), compareHint: s('What each plan gives', 'امکانات هر طرح'),
      featureColumn: s('Feature', 'امکان'), currentPlan: s('Current plan', 'طرح فعلی'), chooseSubscription: s('Continue', 'ادامه'), available: s('Available', 'موجود'), unavailable: s('Unavailable', 'ناموجود'),
    },
    checkout: {
      title: s('Checkout', 'پرداخت'), subtitle: s('Review your order', 'سفارش را بررسی کنید'), couponTitle: s('Discount code', 'کد تخفیف'), couponHint: s('Have a code?', 'کد دارید؟'), couponInputLabel: s('Code', 'کد'),
      couponRequired: s('Enter a code', 'کد را وارد کنید'), applyCoupon: s('Apply', 'اعمال'), couponApplied: s('Code applied', 'کد اعمال شد'), selectedPlan: s('Plan', 'طرح'), selectedCycle: s('Cycle', 'دوره'),
      invoiceTitle: s('Invoice', 'صورتحساب'), paySubscription: s('Pay', 'پرداخت'), securePayment: s('Secure payment', 'پرداخت امن'),
      rows: { subscriptionPlan: s('Plan', 'طرح'), billingCycle: s('Cycle', 'دوره'), subscriptionAmount: s('Amount', 'مبلغ'), annualDiscount: s('Annual discount', 'تخفیف سالانه'), couponDiscount: s('Code discount', 'تخفیف کد'), tax: s('Tax', 'مالیات'), total: s('Total', 'جمع') },
    },
  };
}

function register(r) {
  r.get('/api/v1/billing/me/subscription', (ctx) => accessJson(ctx.user));

  r.get('/api/v1/billing/products', (ctx) => {
    const ch = channel(ctx.query.distributionChannel);
    const tier = tierOf(ctx.user); const rank = { free: 0, featured: 1, gold: 2 };
    const monthlyOf = (t) => PRODUCTS.find((p) => p.tier === t && p.cycle === 'monthly').amount;
    return {
      distributionChannel: ch, catalogVersion: 'billing-v1', provider: CHANNELS[ch], currency: 'IRR', available: true, unavailableReason: null,
      providerManagedTax: ch !== 'android_direct_apk', taxRateBps: TAX_BPS, discountCodesSupported: ch === 'android_direct_apk', presentation: presentation(ctx),
      features: Object.keys(ENTITLEMENTS.free).map((k) => ({ key: k, title: L(FEATURES[k][0], ctx.lan), description: L(FEATURES[k][1], ctx.lan), implementationStatus: 'available', values: { free: ENTITLEMENTS.free[k], featured: ENTITLEMENTS.featured[k], gold: ENTITLEMENTS.gold[k] } })),
      currentSubscription: accessJson(ctx.user), accountIdentifiers: { obfuscatedAccountId: ctx.user.id },
      products: PRODUCTS.map((p) => ({
        key: p.key, tier: p.tier, cycle: p.cycle, title: L(p.title, ctx.lan), short: L(p.title, ctx.lan), description: L(p.title, ctx.lan),
        price: money(ctx, p.amount), monthlyEquivalent: money(ctx, p.cycle === 'annual' ? Math.round(p.amount / 12) : p.amount),
        annualDiscountPercent: p.cycle === 'annual' ? Math.round(100 - (p.amount / (monthlyOf(p.tier) * 12)) * 100) : 0,
        providerProductId: ch === 'android_direct_apk' ? null : `pulsing.${p.key}`, providerPriceAuthoritative: ch !== 'android_direct_apk', providerPriceSyncRequired: false,
        eligibleUpgrade: rank[p.tier] >= rank[tier], checkoutAvailability: { available: rank[p.tier] >= rank[tier], reason: rank[p.tier] >= rank[tier] ? null : 'downgrade_not_supported' },
      })),
    };
  });

  r.post('/api/v1/billing/quotes', (ctx) => {
    const b = ctx.body;
    const product = productByKey(b.productKey);
    if (!product) badRequest('productKey is unknown.', { field: 'productKey' });
    const ch = channel(b.distributionChannel);
    let bps = 0; let code = null;
    if (b.discountCode != null && String(b.discountCode).trim()) {
      code = String(b.discountCode).trim().toUpperCase();
      if (!(code in DISCOUNTS) || ch !== 'android_direct_apk') fail(422, 'errors.billing.discount_code_invalid', 'This discount code is not valid.', { field: 'discountCode' });
      bps = DISCOUNTS[code];
    }
    const q = { id: oid(), userId: ctx.user.id, productKey: product.key, distributionChannel: ch, provider: CHANNELS[ch], money: invoice(ctx, product.amount, bps), discountCode: code, expiresAt: now() + QUOTE_TTL_MS, usedBy: null };
    db.quotes.set(q.id, q);
    return { id: q.id, productKey: q.productKey, distributionChannel: ch, provider: q.provider, money: q.money, discountCode: code, expiresAt: iso(q.expiresAt) };
  });

  r.post('/api/v1/billing/purchases', (ctx) => {
    const key = ctx.req.headers['idempotency-key'];
    if (!key) badRequest('Idempotency-Key header is required.');
    const ik = `${ctx.user.id}|${key}`;
    const prior = db.purchaseIdempotency.get(ik);
    if (prior) {
      if (prior.hash !== stableHash(ctx.body)) conflict('errors.billing.idempotency_key_reused', 'This Idempotency-Key was used for another purchase.');
      return purchaseJson(ctx, db.purchases.get(prior.purchaseId), true);
    }
    const q = db.quotes.get(ctx.body.quoteId);
    if (!q || q.userId !== ctx.user.id) fail(404, 'errors.billing.quote_not_found', 'Quote not found.');
    if (q.expiresAt <= now()) fail(409, 'errors.billing.quote_expired', 'The quote expired. Please start again.');
    if (q.usedBy) fail(409, 'errors.billing.quote_stale', 'This quote was already used.');
    const product = productByKey(q.productKey);
    const p = { id: oid(), userId: ctx.user.id, quoteId: q.id, productKey: product.key, tier: product.tier, cycle: product.cycle, provider: q.provider, distributionChannel: q.distributionChannel, status: 'pending_provider', money: q.money, createdAt: now(), paidAt: null, proofs: [] };
    q.usedBy = p.id;
    db.purchases.set(p.id, p);
    db.purchaseIdempotency.set(ik, { hash: stableHash(ctx.body), purchaseId: p.id });
    return purchaseJson(ctx, p, false);
  });

  r.post('/api/v1/billing/purchases/:purchaseId/provider-proof', (ctx) => {
    const p = ownPurchase(ctx);
    const token = requireString(ctx.body.purchaseToken, 'purchaseToken', { max: 4096 });
    p.proofs.push({ purchaseToken: token, signedData: ctx.body.signedData || null, signature: ctx.body.signature || null, at: now() });
    if (p.status === 'pending_provider' || p.status === 'created') p.status = 'processing'; // the proof is checked by an operator (stub: mark-paid)
    return purchaseJson(ctx, p);
  });

  r.get('/api/v1/billing/purchases/:purchaseId/status', (ctx) => purchaseJson(ctx, ownPurchase(ctx)));

  r.get('/api/v1/billing/payments', (ctx) => {
    const s = (en, fa) => (ctx.lan === 'en' ? en : fa);
    const list = [...db.purchases.values()].filter((p) => p.userId === ctx.user.id && p.status === 'paid').sort((a, b) => b.paidAt - a.paidAt);
    const pg = page(list, ctx.query, 20, 50, 'errors.settings.invalid_cursor');
    return {
      items: pg.items.map((p, i) => {
        const prod = productByKey(p.productKey);
        const dur = p.cycle === 'annual' ? 365 : p.cycle === 'monthly' ? 30 : 0;
        return {
          id: p.id, receiptNumber: `PUL-${p.id.slice(-8).toUpperCase()}`, transactionType: { key: 'purchase', title: s('Purchase', 'خرید') }, status: { key: 'paid', title: s('Paid', 'پرداخت‌شده') },
          subscription: { tier: p.tier, title: L(prod.title, ctx.lan), durationTitle: dur ? s(`${dur} days`, `${dur} روز`) : s('One-off', 'یک‌باره'), startsAt: dur ? iso(p.paidAt) : null, expiresAt: dur ? iso(p.paidAt + dur * 24 * 3600e3) : null },
          paymentMethod: { provider: p.provider, title: p.provider }, money: { currency: p.money.currency, total: p.money.total, unit: p.money.unit },
          purchasedAt: iso(p.createdAt), eventAt: iso(p.paidAt),
        };
      }),
      nextCursor: pg.nextCursor,
    };
  });

  // Read-only checkout page the redirect points at (web checkout stand-in; it cannot pay).
  r.get('/pay/:purchaseId', (ctx) => {
    const p = db.purchases.get(ctx.params.purchaseId);
    const html = `<!doctype html><meta charset="utf-8"><title>Pulsing stub checkout</title><p>Stub checkout for purchase ${p ? p.id : '(unknown)'}: status ${p ? p.status : 'n/a'}.</p><p>Payments are confirmed only by POST /__stub/purchases/:id/mark-paid. Return: <a href="pulsing://app?purchaseId=${p ? p.id : ''}&status=pending">back to the app</a></p>`;
    ctx.res.writeHead(200, { 'Content-Type': 'text/html; charset=utf-8' });
    ctx.res.end(html);
    return { $sent: true };
  }, { public: true });
}

module.exports = { register, markPaid, accessJson, purchaseJson, productByKey, VERIFICATION_PRODUCT, CHANNELS, money };
