package com.app.pulsing.feature.pulse.data.remote

import com.app.pulsing.core.pulsefeed.FriendPulse
import com.app.pulsing.core.pulsefeed.FriendPulsePage
import com.app.pulsing.core.pulsefeed.ManagedPulse
import com.app.pulsing.core.pulsefeed.ManagedPulseMatchesPage
import com.app.pulsing.core.pulsefeed.ManagedPulseMatchesReadReceipt
import com.app.pulsing.core.pulsefeed.ManagedPulsePage
import com.app.pulsing.core.pulsefeed.MatchedPulsePage

import java.time.Instant

import org.json.JSONObject

/**
 * The org.json get* calls throw JSONException when a field is missing or has the wrong type, so
 * one bad item fails the whole page rather than being dropped.
 */
internal object PulseFeedJson {
    fun matchedPage(envelope: JSONObject): MatchedPulsePage {
        val data = envelope.getJSONObject("data")
        val items = data.getJSONArray("items")
        // Items keep the order the server sent. Nothing here sorts or de-duplicates them.
        val pulses = buildList(items.length()) {
            for (index in 0 until items.length()) {
                add(items.getJSONObject(index).toMatchedPulse())
            }
        }
        return MatchedPulsePage(
            items = pulses,
            nextCursor = data.nullableString("nextCursor"),
            unreadCount = data.getInt("unreadCount"),
            readWatermark = data.validWatermark("readWatermark")
        )
    }

    fun friendPage(envelope: JSONObject): FriendPulsePage {
        val data = envelope.getJSONObject("data")
        val items = data.getJSONArray("items")
        // Each item needs both owner and pulse, so a friend entry lacking either one aborts the
        // page.
        return FriendPulsePage(
            items = buildList(items.length()) {
                for (index in 0 until items.length()) {
                    val item = items.getJSONObject(index)
                    add(
                        FriendPulse(
                            owner = item.getJSONObject("owner").toOwner(),
                            pulse = item.getJSONObject("pulse").toPulse()
                        )
                    )
                }
            },
            nextCursor = data.nullableString("nextCursor")
        )
    }

    fun managedPage(envelope: JSONObject): ManagedPulsePage {
        val data = envelope.getJSONObject("data")
        val items = data.getJSONArray("items")
        return ManagedPulsePage(
            items = buildList(items.length()) {
                for (index in 0 until items.length()) {
                    val item = items.getJSONObject(index)
                    add(
                        ManagedPulse(
                            pulse = item.getJSONObject("pulse").toPulse(),
                            historicalMatchCount = item.getInt("historicalMatchCount"),
                            unreadMatchCount = item.nonNegativeInt("unreadMatchCount")
                        )
                    )
                }
            },
            nextCursor = data.nullableString("nextCursor")
        )
    }

    fun managedMatchesPage(envelope: JSONObject): ManagedPulseMatchesPage {
        val data = envelope.getJSONObject("data")
        // Every field is read even when items is empty, so an empty match list still needs
        // sourcePulse and the counts.
        return ManagedPulseMatchesPage(
            sourcePulse = data.getJSONObject("sourcePulse").toManagedSourcePulse(),
            historicalMatchCount = data.getInt("historicalMatchCount"),
            unreadCount = data.nonNegativeInt("unreadCount"),
            readWatermark = data.validWatermark("readWatermark"),
            items = data.getJSONArray("items").let { items ->
                buildList(items.length()) {
                    for (index in 0 until items.length()) {
                        add(items.getJSONObject(index).toMatchedPulse())
                    }
                }
            },
            nextCursor = data.nullableString("nextCursor")
        )
    }

    fun managedMatchesReadReceipt(envelope: JSONObject): ManagedPulseMatchesReadReceipt {
        val data = envelope.getJSONObject("data")
        // Instant.parse only checks readAt and its result is dropped, so the string is kept
        // exactly as received, not normalized.
        return ManagedPulseMatchesReadReceipt(
            updated = data.strictBoolean("updated"),
            pulseId = data.requiredString("pulseId"),
            readWatermark = data.requiredString("readWatermark"),
            // Rejects timestamps that are not ISO-8601 instants.
            readAt = data.requiredString("readAt").also { Instant.parse(it) }
        )
    }
}
