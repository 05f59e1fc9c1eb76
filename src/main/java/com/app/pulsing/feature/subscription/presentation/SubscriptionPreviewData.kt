/*
 * Builds a fixed, fully populated SubscriptionUiState for previewing the subscription screens in
 * Persian or English. subscriptionPreviewState is the entry point. It calls previewCatalog, which
 * assembles the page copy and gets its feature rows from previewFeatures and its plan cards from
 * previewProducts. It adds a previewQuote only for the checkout page. Every helper branches each
 * string, currency and amount on the same language test, so both languages produce data with the
 * same structure. The hard-coded keys must stay in step across the helpers: the selected product
 * key and the quote's offer id name a product built in previewProducts, and the focused feature
 * key names a feature row.
 */
package com.app.pulsing.feature.subscription.presentation

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingInvoiceMoney
import com.app.pulsing.core.billing.BillingMoney
import com.app.pulsing.core.billing.BillingProvider
import com.app.pulsing.core.billing.BillingQuote
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.common.SubscriptionCycle
import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.feature.subscription.domain.model.BillingCatalog
import com.app.pulsing.feature.subscription.domain.model.BillingCheckoutAvailability
import com.app.pulsing.feature.subscription.domain.model.BillingCheckoutCopy
import com.app.pulsing.feature.subscription.domain.model.BillingFeature
import com.app.pulsing.feature.subscription.domain.model.BillingFeatureValue
import com.app.pulsing.feature.subscription.domain.model.BillingFeatureValues
import com.app.pulsing.feature.subscription.domain.model.BillingInvoiceRowCopy
import com.app.pulsing.feature.subscription.domain.model.BillingPresentation
import com.app.pulsing.feature.subscription.domain.model.BillingProduct
import com.app.pulsing.feature.subscription.domain.model.BillingPurchaseCopy

/**
 * Returns a state that is not loading, with the annual cycle and the featured annual plan
 * preselected; callers choose only the language and the page, which defaults to Purchase.
 */
internal fun subscriptionPreviewState(
    language: AppLanguage,
    page: SubscriptionPage = SubscriptionPage.Purchase
): SubscriptionUiState {
    val catalog = previewCatalog(language)
    // The quote is set only when page is Checkout; for Purchase or any other page it stays null.
    return SubscriptionUiState(
        page = page,
        isLoading = false,
        catalog = catalog,
        selectedCycle = SubscriptionCycle.Annual,
        selectedProductKey = "featured_annual",
        focusedFeatureKey = "send_pulse",
        quote = if (page == SubscriptionPage.Checkout) previewQuote(language) else null
    )
}

/**
 * Any language other than Persian falls through to the English strings and USD, so fa is the
 * single switch, and Persian selects IRT priced in toman. The catalog reports free access as the
 * current subscription, with no tether quote and no tethering grant expiry.
 */
private fun previewCatalog(language: AppLanguage): BillingCatalog {
    val fa = language == AppLanguage.Persian
    return BillingCatalog(
        catalogVersion = "preview-v1",
        distributionChannel = BillingDistributionChannel.DirectApk,
        preferredPaymentProvider = BillingProvider.Zarinpal,
        displayCurrency = if (fa) "IRT" else "USD",
        autoContentTranslation = true,
        tetheringGrantExpiresAt = null,
        tetherUrlBannerDismissed = false,
        maxCoinDiscountPercent = 1000,
        acceptsDiscountsAtCheckout = true,
        presentation = BillingPresentation(
            purchase = BillingPurchaseCopy(
                pageTitle = if (fa) "اشتراک مناسب تو" else "Your ideal subscription",
                pageDescription = if (fa) "پلنی را انتخاب کن که با هدف‌هایت هماهنگ است." else "Choose the plan that matches your goals.",
                cycleLabel = if (fa) "دوره‌ی پرداخت" else "Billing cycle",
                monthlyLabel = if (fa) "پرداخت ماهانه" else "Monthly",
                annualLabel = if (fa) "پرداخت سالانه" else "Annual",
                annualSavingsLabel = if (fa) "پرداخت سالانه به‌صرفه‌تر است" else "Annual saves more",
                plansTitle = if (fa) "پلنت را انتخاب کن" else "Choose your plan",
                featuresTitle = if (fa) "مقایسه‌ی امکانات" else "Compare features",
                featuresDescription = if (fa) "برای جزئیات، هر قابلیت را لمس کن." else "Tap a feature to see details.",
                planHeader = if (fa) "امکان" else "Feature",
                currentPlanHeader = if (fa) "پلن فعلی" else "Current",
                selectedPlanHeader = if (fa) "انتخاب" else "Choose",
                includedLabel = if (fa) "دارد" else "Included",
                noValue = "—"
            ),
            checkout = BillingCheckoutCopy(
                pageTitle = if (fa) "بررسی و پرداخت" else "Review and pay",
                pageDescription = if (fa) "جزئیات اشتراکت را بررسی کن." else "Review your subscription.",
                discountsTitle = if (fa) "کد تخفیف" else "Discount code",
                discountsDescription = if (fa) "اگر کد داری، آن را وارد کن." else "Enter your code.",
                couponLabel = if (fa) "کد تخفیف" else "Discount code",
                couponPlaceholder = if (fa) "کد را وارد کن" else "Enter a code",
                applyLabel = if (fa) "اعمال کد" else "Apply",
                appliedLabel = if (fa) "کد اعمال شد" else "Code applied",
                selectedPlanLabel = if (fa) "پلن انتخاب‌شده" else "Selected plan",
                selectedCycleLabel = if (fa) "دوره‌ی انتخاب‌شده" else "Selected cycle",
                invoiceTitle = if (fa) "فاکتور خرید" else "Invoice",
                payLabel = if (fa) "پرداخت اشتراک" else "Pay for",
                secureNote = if (fa) "پرداخت امن و محرمانه است." else "Payment is secure.",
                rows = BillingInvoiceRowCopy(
                    planLabel = if (fa) "پلن اشتراک" else "Subscription plan",
                    cycleLabel = if (fa) "دوره پرداخت" else "Billing cycle",
                    baseLabel = if (fa) "مبلغ اشتراک" else "Subscription amount",
                    annualLabel = if (fa) "تخفیف سالانه" else "Annual discount",
                    couponLabel = if (fa) "تخفیف کد" else "Coupon discount",
                    vatLabel = if (fa) "مالیات بر ارزش افزوده" else "VAT",
                    totalLabel = if (fa) "مبلغ قابل پرداخت" else "Total"
                )
            )
        ),
        features = previewFeatures(fa),
        currentSubscription = SubscriptionAccess.free,
        tetherQuote = null,
        products = previewProducts(fa)
    )
}

/**
 * Each feature carries one value per tier. send_pulse is Included for all three tiers, while the
 * three limit features rise from free to featured to gold; for example, the daily publishing limit
 * goes 3, 10, 20. The first key here is the one subscriptionPreviewState focuses.
 */
private fun previewFeatures(fa: Boolean): List<BillingFeature> = listOf(
    BillingFeature(
        key = "send_pulse",
        label = if (fa) "ارسال پالس" else "Send Pulses",
        description = if (fa) "در هر سه پلن می‌توانی پالس بسازی." else "Create and publish Pulses on every plan.",
        state = "active",
        values = BillingFeatureValues(
            freeValue = BillingFeatureValue.Included(true),
            featuredValue = BillingFeatureValue.Included(true),
            goldValue = BillingFeatureValue.Included(true)
        )
    ),
    BillingFeature(
        key = "active_pulses_per_goal_branch",
        label = if (fa) "پالس برای هر هدف" else "Pulses per goal",
        description = if (fa) "سقف پالس‌های فعال هر مسیر هدف." else "Active Pulse limit.",
        state = "active",
        values = BillingFeatureValues(
            freeValue = BillingFeatureValue.Limit(1),
            featuredValue = BillingFeatureValue.Limit(3),
            goldValue = BillingFeatureValue.Limit(5)
        )
    ),
    BillingFeature(
        key = "rolling_24h_pulse_limit",
        label = if (fa) "سقف ارسال روزانه" else "Daily publishing limit",
        description = if (fa) "سقف پالس‌هایی که در هر بازهٔ 24 ساعته می‌توانی منتشر کنی." else "The number of Pulses you can publish in each 24-hour window.",
        state = "active",
        values = BillingFeatureValues(
            freeValue = BillingFeatureValue.Limit(3),
            featuredValue = BillingFeatureValue.Limit(10),
            goldValue = BillingFeatureValue.Limit(20)
        )
    ),
    BillingFeature(
        key = "rolling_24h_conversation_initiation_limit",
        label = if (fa) "سقف شروع گفت‌وگو" else "Conversation initiation limit",
        description = if (fa) "تعداد گفت‌وگوهای تازه‌ای که در هر بازهٔ 24 ساعته می‌توانی شروع کنی." else "The number of new conversations you can start in each 24-hour window.",
        state = "active",
        values = BillingFeatureValues(
            freeValue = BillingFeatureValue.Limit(3),
            featuredValue = BillingFeatureValue.Limit(10),
            goldValue = BillingFeatureValue.Limit(20)
        )
    )
)

/**
 * Builds one plan per tier, with amounts in the minor units of the chosen currency: the English
 * featured plan is 499 cents and the Persian one is 288,000 toman. The free plan's zero amount
 * gives zero for both its display and monthly prices.
 */
private fun previewProducts(fa: Boolean): List<BillingProduct> = listOf(
    previewProduct("free", SubscriptionTier.Free, 0, if (fa) "رایگان" else "Free", fa),
    previewProduct("featured_annual", SubscriptionTier.Featured, if (fa) 288_000 else 499, if (fa) "ویژه" else "Featured", fa),
    previewProduct("gold_annual", SubscriptionTier.Gold, if (fa) 888_000 else 899, if (fa) "طلایی" else "Gold", fa)
)

/**
 * Derives cycle, savings and purchasability from the tier: Free gets cycle None, 0 percent savings
 * and purchasable false, while every other tier gets Annual, 68 percent and purchasable true. The
 * monthly price is amount / 12 using Long integer division, which truncates: 499 gives 41 cents,
 * 899 gives 74, and 288,000 toman gives 24,000. Availability is always reported as available with
 * no retry delay, and no product is marked selected or current here.
 */
private fun previewProduct(key: String, tier: SubscriptionTier, amount: Long, title: String, fa: Boolean) = BillingProduct(
    key = key,
    tier = tier,
    cycle = if (tier == SubscriptionTier.Free) SubscriptionCycle.None else SubscriptionCycle.Annual,
    title = title,
    tagline = if (fa) "رشد بیشتر" else "Grow more",
    offerTitle = title,
    displayPrice = BillingMoney(currency = if (fa) "IRT" else "USD", minorUnits = amount, unit = if (fa) "toman" else "cent"),
    effectiveMonthlyPrice = BillingMoney(currency = if (fa) "IRT" else "USD", minorUnits = amount / 12, unit = if (fa) "toman" else "cent"),
    annualSavingsPercent = if (tier == SubscriptionTier.Free) 0 else 68,
    selectedProviderOffer = null,
    isSelected = false,
    isCurrent = false,
    purchasable = tier != SubscriptionTier.Free,
    availability = BillingCheckoutAvailability(available = true, guestCheckoutRequired = null, retryAfterSeconds = null)
)

/**
 * Builds the checkout quote for the featured_annual offer, the same key that
 * subscriptionPreviewState selects. The invoice amounts are passed by position in the currency's
 * minor units and switch between the Persian and English sets on the same language test as
 * previewCatalog.
 */
private fun previewQuote(language: AppLanguage) = BillingQuote(
    quoteId = "preview-quote",
    offerId = "featured_annual",
    distributionChannel = BillingDistributionChannel.DirectApk,
    provider = BillingProvider.Zarinpal,
    invoice = if (language == AppLanguage.Persian) {
        // The first amount equals the Persian featured plan's display price in previewProducts, so
        // the invoice and the plan card show the same base price.
        BillingInvoiceMoney("IRT", 288_000, 88_000, 20_000, 220_000, 1_000, "toman")
    } else {
        // Likewise, 499 matches the English featured plan's price; when changing prices, keep each
        // of these pairs aligned with previewProducts.
        BillingInvoiceMoney("USD", 499, 100, 40, 439, 1_000, "cent")
    },
    couponCode = "PULSING10",
    expiresAt = "2026-08-10T19:00:00Z"
)
