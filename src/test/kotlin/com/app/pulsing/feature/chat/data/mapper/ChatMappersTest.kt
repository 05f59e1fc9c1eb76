package com.app.pulsing.feature.chat.data.mapper

import com.app.pulsing.feature.chat.data.remote.ChatInitiationQuotaDto
import com.app.pulsing.feature.chat.data.remote.ChatPayloadException
import com.app.pulsing.feature.chat.data.remote.parseChatInitiation
import com.app.pulsing.feature.chat.data.remote.parseChatMessage
import com.app.pulsing.feature.chat.data.remote.parseChatPeer
import com.app.pulsing.feature.chat.data.remote.parseChatSummary
import com.app.pulsing.feature.chat.domain.model.ChatCategoryPathItem
import com.app.pulsing.feature.chat.domain.model.ChatMessageContent
import com.app.pulsing.feature.chat.domain.model.ChatReplyPreview
import com.app.pulsing.feature.chat.domain.model.ChatSendRestriction
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class ChatMappersTest {
    /**
     * Builds a message whose reply preview is text. senderRole and contentKind are placed inside
     * quotes, but deliveryState and replyRole are pasted in as raw JSON, so callers pass "null"
     * for a JSON null and an escaped quoted string for a real value.
     */
    private fun message(
        senderRole: String = "peer",
        deliveryState: String = "null",
        contentKind: String = "text",
        replyRole: String = "\"self\"",
    ) = JSONObject(
        """{"messageId":"m2","conversationId":"c1","sequence":2,"senderUserId":"u1","senderRole":"$senderRole",
        "createdAt":"2026-01-01T00:00:00Z","type":"text","schemaVersion":1,
        "content":{"kind":"$contentKind","text":"hi"},"deliveryState":$deliveryState,
        "reply":{"referencedMessageId":"m1","referencedSequence":1,"referencedSenderRole":$replyRole,"type":"text",
        "schemaVersion":1,"preview":{"kind":"text","textSnippet":"earlier"}}}""",
    )

    private fun peer(kind: String, avatarKind: String, accountStatus: String = "active") = JSONObject(
        """{"kind":"$kind","userId":"u1","displayName":"Sara","username":"sara","avatar":{"kind":"$avatarKind","url":"https://img"},
        "visibility":"private","connectionStatus":"none","subscriptionTier":"free","verificationLevel":"none",
        "accountStatus":"$accountStatus"}""",
    )

    /**
     * The peer is embedded through JSONObject.toString. reason is raw JSON, so "null" makes the
     * field JSON null and a quoted string makes it a reason code.
     */
    private fun initiation(reason: String) = JSONObject(
        """{"mode":"new","matchId":"m1","peerPresentation":${peer("full", "original")},
        "context":{"matchId":"m1","sourcePulseId":"p1","peerPulseId":"p2","title":"Hiking","matchPercent":81.5,
        "categoryPath":[{"id":"c1","title":"Sport"}],"publicationTierSnapshot":"free"},
        "policyRevision":1,"blockedByMe":false,"blockedByPeer":true,
        "permissions":{"canSendInitial":false,"canBlock":true,"canUnblock":false,"sendRestrictionReason":$reason}}""",
    )

    @Test
    fun messagesRejectUnknownRolesAndStatesButKeepUnknownContentAsAFallback() {
        // A JSON null delivery state maps to a null deliveryState rather than failing the parse.
        val mapped = parseChatMessage(message()).toDomain()
        assertNull(mapped.deliveryState)
        assertEquals("hi", mapped.text)
        val reply = mapped.reply as ChatReplyPreview.Text
        assertEquals(listOf("m1", "earlier", "self"), listOf(reply.referencedMessageId, reply.textSnippet, reply.referencedSenderRole))

        for (rejected in listOf(message(senderRole = "admin"), message(deliveryState = "\"read\""), message(replyRole = "\"bot\""))) {
            assertThrows(ChatPayloadException::class.java) { parseChatMessage(rejected) }
        }
        // An unknown content kind such as poll does not fail the whole message; it maps to
        // Unsupported, carrying the update message key.
        assertEquals(
            ChatMessageContent.Unsupported("errors.chat.message_requires_update", 2),
            parseChatMessage(message(contentKind = "poll")).toDomain().content,
        )
    }

    @Test
    fun peersSummariesAndQuotaTiersOutsideTheContractAreRejected() {
        assertThrows(ChatPayloadException::class.java) { parseChatPeer(peer("private_preview", "original")) }
        assertThrows(ChatPayloadException::class.java) { parseChatPeer(peer("full", "original", "suspended")) }
        assertThrows(ChatPayloadException::class.java) {
            parseChatSummary(
                JSONObject(
                    """{"contractVersion":2,"unreadMessages":1,"unreadConversations":1,"summaryRevision":1,
                    "chatSyncRevision":1,"generatedAt":"2026-01-01T00:00:00Z","hasUnread":true}""",
                ),
            )
        }
        val quota = ChatInitiationQuotaDto("Gold", 3, 3, 0, null, null, true, true)
        assertThrows(IllegalStateException::class.java) { quota.toDomain() }
    }

    @Test
    fun anUnknownRestrictionReasonIsNotReadAsNoRestriction() {
        // Of the three reasons tried, only a null reason yields None. The category path and the
        // avatar url reach the domain model unchanged.
        val none = parseChatInitiation(initiation("null")).toDomain()
        assertEquals(ChatSendRestriction.None, none.permissions.sendRestriction)
        assertEquals(listOf(ChatCategoryPathItem("c1", "Sport")), none.context?.categoryPath)
        assertEquals("https://img", none.peer?.imageUrl)
        assertEquals(
            ChatSendRestriction.BlockedByPeer,
            parseChatInitiation(initiation("\"blocked_by_peer\"")).toDomain().permissions.sendRestriction,
        )
        // An unrecognised code such as muted becomes Unknown, so it stays distinct from None.
        assertEquals(
            ChatSendRestriction.Unknown,
            parseChatInitiation(initiation("\"muted\"")).toDomain().permissions.sendRestriction,
        )
    }
}
