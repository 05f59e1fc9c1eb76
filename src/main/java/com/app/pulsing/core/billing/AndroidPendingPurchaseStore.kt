/*
 * Keeps one pending purchase in SharedPreferences as seven string keys, optionally under a prefix
 * taken from a channel-and-purpose scope. The unscoped store reads and writes the unprefixed slot,
 * while scopedFor returns a store bound to a scope's prefix over the same preferences. Scoped
 * reads fall back to the unprefixed slot when the scope accepts the purchase held there. Scoped
 * writes and clears also remove that accepted unprefixed copy, so only the prefixed copy remains.
 */
package com.app.pulsing.core.billing

import android.content.Context
import android.content.SharedPreferences

class AndroidPendingPurchaseStore private constructor(
    private val preferences: SharedPreferences,
    private val scope: PendingCheckoutScope?,
) : PendingPurchaseStore {
    constructor(context: Context) : this(
        preferences = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE),
        scope = null,
    )

    constructor(preferences: SharedPreferences) : this(preferences, null)

    /**
     * Builds a new instance rather than changing this one, so the unscoped store stays usable
     * beside any scoped ones.
     */
    override fun scopedFor(channel: BillingDistributionChannel, purpose: PendingPurchasePurpose): PendingPurchaseStore =
        AndroidPendingPurchaseStore(
            preferences = preferences,
            scope = PendingCheckoutScope(channel, purpose),
        )

    override fun read(): PendingPurchase? {
        // Without a scope, only the unprefixed slot is read and accepts is never consulted.
        val currentScope = scope ?: return readValue("")
        val scopedValue = readValue(currentScope.prefix)?.takeIf(currentScope::accepts)
        if (scopedValue != null) return scopedValue
        // Fall back to the unprefixed slot if it holds a purchase matching this scope.
        return readValue("")?.takeIf(currentScope::accepts)
    }

    private fun readSlot(prefix: String, key: String): String? =
        preferences.getString(prefix + key, null)

    private fun readValue(prefix: String): PendingPurchase? {
        // Any missing required key makes the whole slot read as null, so a partly written slot
        // counts as empty; the last three fields may be null.
        val productKey = readSlot(prefix, KEY_PRODUCT) ?: return null
        val channelValue = readSlot(prefix, KEY_CHANNEL) ?: return null
        val quoteId = readSlot(prefix, KEY_QUOTE) ?: return null
        val idempotencyKey = readSlot(prefix, KEY_IDEMPOTENCY) ?: return null
        // A stored channel string that matches no entry's wireValue also makes the slot read as
        // null.
        val channel = BillingDistributionChannel.entries
            .firstOrNull { it.wireValue == channelValue } ?: return null
        return PendingPurchase(
            productKey = productKey,
            channel = channel,
            quoteId = quoteId,
            idempotencyKey = idempotencyKey,
            purchaseId = readSlot(prefix, KEY_PURCHASE),
            storeProductId = readSlot(prefix, KEY_STORE_PRODUCT),
            orderCorrelationId = readSlot(prefix, KEY_CORRELATION),
        )
    }

    override fun write(value: PendingPurchase) {
        // A scoped store throws IllegalArgumentException for a purchase its scope does not accept,
        // while the unscoped store takes any purchase.
        require(scope == null || scope.accepts(value)) { "Pending checkout scope mismatch" }
        val prefix = scope?.prefix ?: ""
        val editor = preferences.edit()
            .putString(prefix + KEY_PRODUCT, value.productKey)
            .putString(prefix + KEY_CHANNEL, value.channel.wireValue)
            .putString(prefix + KEY_QUOTE, value.quoteId)
            .putString(prefix + KEY_IDEMPOTENCY, value.idempotencyKey)
            .putString(prefix + KEY_PURCHASE, value.purchaseId)
            .putString(prefix + KEY_STORE_PRODUCT, value.storeProductId)
            .putString(prefix + KEY_CORRELATION, value.orderCorrelationId)
        if (scope != null) {
            val legacy = readValue("")
            // The removal goes into the same editor batch, so the new prefixed value and the
            // dropped unprefixed copy are applied together.
            if (legacy?.let(scope::accepts) == true) editor.removeSlot("")
        }
        editor.apply()
    }

    override fun clear() {
        val editor = preferences.edit()
        if (scope == null) {
            // This removes every key in the preferences, including every scoped slot, not just the
            // unprefixed keys.
            editor.clear()
        } else {
            editor.removeSlot(scope.prefix)
            val legacy = readValue("")
            // An unprefixed purchase that this scope does not accept is left in place for other
            // scopes or the unscoped store.
            if (legacy?.let(scope::accepts) == true) editor.removeSlot("")
        }
        editor.apply()
    }

    private fun SharedPreferences.Editor.removeSlot(prefix: String) {
        // This list must stay in step with the keys set in write, or a key missing here would
        // survive clear.
        listOf(
            KEY_PRODUCT,
            KEY_CHANNEL,
            KEY_QUOTE,
            KEY_IDEMPOTENCY,
            KEY_PURCHASE,
            KEY_STORE_PRODUCT,
            KEY_CORRELATION,
        ).forEach { key -> remove(prefix + key) }
    }

    private companion object {
        const val FILE_NAME = "pulsing_pending_purchase"
        const val KEY_PRODUCT = "product_key"
        const val KEY_CHANNEL = "distribution_channel"
        const val KEY_QUOTE = "quote_id"
        const val KEY_IDEMPOTENCY = "idempotency_key"
        const val KEY_PURCHASE = "purchase_id"
        const val KEY_STORE_PRODUCT = "store_product_id"
        const val KEY_CORRELATION = "order_correlation_id"
    }
}
