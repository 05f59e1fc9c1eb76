package com.app.pulsing.notifications

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PushPresentationDeduplicatorTest {
    private class MemoryStorage : PushPresentationStorage {
        var entries: Set<String> = emptySet()
        var writable = true
        override fun read(): Set<String> = entries
        override fun write(entries: Set<String>): Boolean {
            if (writable) this.entries = entries
            return writable
        }
        override fun clear(): Boolean {
            entries = emptySet()
            return true
        }
    }

    private val scope = "s".repeat(43)
    private val day = 24L * 60L * 60L * 1_000L

    private fun push(type: String, notificationId: String? = "n-1", presentationId: String? = null) =
        PushNotificationContent(
            messageId = "m-1",
            notificationId = notificationId,
            type = type,
            title = "Title",
            body = "Body",
            navigation = null,
            recipientBinding = "b".repeat(43),
            presentationId = presentationId,
        )

    @Test
    fun aPushIsPresentedOncePerAccountScopeUntilItsRecordExpires() {
        val storage = MemoryStorage()
        var now = 10 * day
        val deduplicator = PushPresentationDeduplicator(storage, nowEpochMs = { now })
        val request = push(PushType.ConnectionRequest.wireValue)

        assertTrue(deduplicator.claim(request, scope))
        assertFalse(deduplicator.claim(request, scope))
        // The same presentation id is the same push whatever its notification id.
        val presented = push(PushType.SystemAlert.wireValue, notificationId = "a", presentationId = "p".repeat(43))
        assertTrue(deduplicator.claim(presented, scope))
        assertFalse(deduplicator.claim(presented.copy(notificationId = "b"), scope))
        // Another account on the device sees its own copy.
        assertTrue(deduplicator.claim(request, "t".repeat(43)))
        // An invalid scope never presents.
        assertFalse(deduplicator.claim(push(PushType.MatchFirst.wireValue, "n-2"), "short"))

        now += 7 * day + 1
        assertTrue(deduplicator.claim(request, scope))
        deduplicator.clear()
        assertTrue(deduplicator.claim(presented, scope))
    }

    @Test
    fun chatMessagesWithoutPresentationIdAndFailedWritesAreNotRemembered() {
        val storage = MemoryStorage()
        val deduplicator = PushPresentationDeduplicator(storage, nowEpochMs = { day })
        val chat = push(PushType.ChatMessage.wireValue)
        assertTrue(deduplicator.claim(chat, scope))
        assertTrue(deduplicator.claim(chat, scope))
        assertEquals(emptySet<String>(), storage.entries)

        storage.writable = false
        val alert = push(PushType.SystemAlert.wireValue)
        assertFalse(deduplicator.claim(alert, scope))
        storage.writable = true
        assertTrue(deduplicator.claim(alert, scope))
    }

    @Test
    fun theOldestRecordsGiveWayWhenTheStoreIsFull() {
        val storage = MemoryStorage()
        var now = day
        val deduplicator = PushPresentationDeduplicator(storage, nowEpochMs = { now++ }, maxEntries = 2)
        val first = push(PushType.SystemAlert.wireValue, "n-1")
        assertTrue(deduplicator.claim(first, scope))
        assertTrue(deduplicator.claim(push(PushType.SystemAlert.wireValue, "n-2"), scope))
        assertTrue(deduplicator.claim(push(PushType.SystemAlert.wireValue, "n-3"), scope))
        assertEquals(2, storage.entries.size)
        assertTrue(deduplicator.claim(first, scope))
    }
}
