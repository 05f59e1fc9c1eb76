/*
 * Turns chat domain data into display text and groupings for a chat thread screen. Messages are
 * grouped into runs of the same local day, and each day is labelled relative to a reference date,
 * as a Solar Hijri date when the app language is Persian. Peer names, header lines and reply names
 * all check chatStatusResource first, so deleted or unavailable accounts show a status string
 * instead of any name. Timestamps are parsed as ISO instants; a parse failure gives LocalDate.MIN
 * for grouping and an empty time label.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.profileUsernameDisplayValue
import com.app.pulsing.feature.chat.domain.model.ChatDeliveryState
import com.app.pulsing.feature.chat.domain.model.ChatMessage
import com.app.pulsing.feature.chat.domain.model.ChatPeer
import com.app.pulsing.feature.chat.domain.model.ChatPeerKind
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * Only adjacent messages with the same local day are merged, so input order matters: days A, B, A
 * give three sections. Messages whose createdAt fails to parse share LocalDate.MIN and merge with
 * each other when adjacent.
 */
internal fun chatMessageDateSections(
    messages: List<ChatMessage>,
    zoneId: ZoneId = ZoneId.systemDefault(),
): List<ChatMessageDateSection> {
    var sections = emptyList<ChatMessageDateSection>()
    messages.forEach { message ->
        val day = chatInstantOrNull(message.createdAt)?.atZone(zoneId)?.toLocalDate() ?: LocalDate.MIN
        val last = sections.lastOrNull()
        sections = if (last?.day == day) {
            // Sections are immutable, so the last one is swapped for a copy that has the message
            // appended.
            sections.dropLast(1) + last.copy(messages = last.messages + message)
        } else {
            sections + ChatMessageDateSection(day = day, messages = listOf(message))
        }
    }
    return sections
}

@Composable
@ReadOnlyComposable
internal fun chatThreadDateLabel(day: LocalDate, referenceDate: LocalDate): String {
    // A day after the reference date gives a negative count, which is clamped to 0 and shown as
    // Today. A day three days back gives 3, which is RecentDays with "3" as the argument.
    val elapsedDays = ChronoUnit.DAYS.between(day, referenceDate).coerceAtLeast(0)
    return when (chatThreadDateKind(elapsedDays)) {
        ChatThreadDateKind.Today -> chatStringResource(ChatStringIds.today)
        ChatThreadDateKind.Yesterday -> chatStringResource(ChatStringIds.yesterday)
        ChatThreadDateKind.RecentDays -> chatStringResource(ChatStringIds.daysAgo, elapsedDays.toString())
        ChatThreadDateKind.OneWeekAgo -> chatStringResource(ChatStringIds.oneWeekAgo)
        ChatThreadDateKind.CalendarDate -> {
            if (currentChatLanguage() == AppLanguage.Persian) {
                val solar = gregorianToChatSolarHijri(day)
                // Locale.ROOT keeps ASCII digits and a fixed year/month/day layout whatever the
                // device locale is.
                String.format(Locale.ROOT, "%04d/%02d/%02d", solar[0], solar[1], solar[2])
            } else {
                String.format(Locale.ROOT, "%04d/%02d/%02d", day.year, day.monthValue, day.dayOfMonth)
            }
        }
    }
}

/**
 * 0 or less is Today, 1 is Yesterday, 2 to 6 is RecentDays, exactly 7 is OneWeekAgo, and 8 or more
 * is CalendarDate.
 */
internal fun chatThreadDateKind(elapsedDays: Long): ChatThreadDateKind {
    return when {
        elapsedDays <= 0 -> ChatThreadDateKind.Today
        elapsedDays == 1L -> ChatThreadDateKind.Yesterday
        elapsedDays in 2..6 -> ChatThreadDateKind.RecentDays
        elapsedDays == 7L -> ChatThreadDateKind.OneWeekAgo
        else -> ChatThreadDateKind.CalendarDate
    }
}

// Converts a Gregorian date to a Solar Hijri [year, month, day] triple.
internal fun gregorianToChatSolarHijri(date: LocalDate): IntArray {
    val gYear = date.year
    val gYearIndex = gYear - 1600
    val gMonthIndex = date.monthValue - 1
    val gCumulativeDays = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)[gMonthIndex] +
        date.dayOfMonth

    // Counts days from year 1600 with the Gregorian leap rules: add one every 4 years, drop one
    // every 100 years, add one back every 400 years.
    var dayIndex = 365 * gYearIndex +
        ((gYearIndex + 3) / 4) -
        ((gYearIndex + 99) / 100) +
        ((gYearIndex + 399) / 400) +
        gCumulativeDays - 80
    val leap = date.isLeapYear
    // The cumulative month table assumes a 28-day February, so dates from March onward in a leap
    // year need one extra day.
    if (leap && gMonthIndex > 1) dayIndex += 1

    var jZeroBased = dayIndex / 12053
    var jRemainder = dayIndex % 12053
    var jYear = 979 + 33 * jZeroBased + 4 * (jRemainder / 1461)
    jRemainder %= 1461
    // After the first year of a four-year block, one leap day is taken off and the rest is split
    // into whole 365-day years.
    if (jRemainder > 365) {
        jYear += (jRemainder - 1) / 365
        jRemainder = (jRemainder - 1) % 365
    }
    // The first six months have 31 days (6 × 31 = 186) and the rest have 30. A remainder of 185
    // gives month 6, day 31; 186 gives month 7, day 1.
    val jMonth = if (jRemainder < 186) 1 + jRemainder / 31 else 7 + (jRemainder - 186) / 30
    val jDay = 1 + if (jRemainder < 186) jRemainder % 31 else (jRemainder - 186) % 30
    return intArrayOf(jYear, jMonth, jDay)
}

internal val ChatFirstContactNotice.titleResource: Int
    get() = when (this) {
        ChatFirstContactNotice.Received -> ChatStringIds.pendingReceivedTitle
        ChatFirstContactNotice.Waiting -> ChatStringIds.waitingTitle
    }

internal val ChatFirstContactNotice.descriptionResource: Int
    get() = when (this) {
        ChatFirstContactNotice.Received -> ChatStringIds.pendingReceivedBody
        ChatFirstContactNotice.Waiting -> ChatStringIds.waitingDescription
    }

private fun chatInstantOrNull(value: String): Instant? {
    // Every parse failure becomes null, so callers never see an exception from a malformed
    // timestamp.
    return runCatching { Instant.parse(value) }.getOrNull()
}

/**
 * Requires a Full or PrivatePreview peer with a non-blank userId and no deleted or unavailable
 * status.
 */
internal fun ChatPeer.chatCanOpenProfile(): Boolean =
    hasLivePresentation && userId.isNotBlank() && chatStatusResource(this) == null

@Composable
@ReadOnlyComposable
internal fun ChatPeer.chatHeaderTitle(): String {
    // A status string overrides every name field.
    chatStatusResource(this)?.let { return chatStringResource(it) }
    return if (kind == ChatPeerKind.PrivatePreview) {
        profileUsernameDisplayValue(username).ifBlank { chatStringResource(ChatStringIds.privateProfile) }
    } else {
        displayName?.takeIf { it.isNotBlank() } ?: localizedTitle()
    }
}

/**
 * Gives a username line only when it adds something. It returns null for private previews, for
 * accounts with a status, for a blank username, and when the username matches displayName.
 */
internal fun ChatPeer.chatHeaderProfileId(): String? {
    if (kind == ChatPeerKind.PrivatePreview || chatStatusResource(this) != null) return null
    // Because ifBlank is inline, the return inside the lambda exits the whole function.
    val username = profileUsernameDisplayValue(username).ifBlank { return null }
    if (sameChatIdentityValue(displayName.orEmpty(), username)) return null
    return username
}

internal fun ChatPeer.chatHeaderSubtitleResource(): Int? = when {
    kind == ChatPeerKind.PrivatePreview && chatStatusResource(this) == null -> ChatStringIds.privateProfile
    else -> null
}

@Composable
@ReadOnlyComposable
internal fun ChatPeer.chatReplyDisplayName(): String {
    chatStatusResource(this)?.let { return chatStringResource(it) }
    return when (kind) {
        ChatPeerKind.PrivatePreview ->
            profileUsernameDisplayValue(username).ifBlank { chatStringResource(ChatStringIds.privateProfile) }
        else -> displayName.orEmpty().ifBlank { localizedTitle() }
    }
}

/**
 * Either the peer kind or the server accountStatus text can trigger a status. Deleted is checked
 * first, so a peer matching both conditions shows accountDeleted.
 */
private fun chatStatusResource(peer: ChatPeer): Int? = when {
    peer.kind == ChatPeerKind.Deleted || peer.accountStatus == "deleted" ->
        ChatStringIds.accountDeleted
    peer.kind == ChatPeerKind.Unavailable
        || peer.accountStatus == "unavailable"
        || peer.accountStatus == "suspended" ->
        ChatStringIds.accountUnavailable
    else -> null
}

/**
 * Both sides go through the same username normalization and Locale.ROOT lowercasing, so case
 * differences alone never count as a different identity.
 */
private fun sameChatIdentityValue(left: String, right: String): Boolean =
    profileUsernameDisplayValue(left).lowercase(Locale.ROOT) ==
        profileUsernameDisplayValue(right).lowercase(Locale.ROOT)

/**
 * The server marks the viewer's own messages with the "self" role and the other member's with
 * "peer".
 */
internal val ChatMessage.isMine: Boolean
    get() = senderRole == "self"

/**
 * Deleted and unavailable accounts are shown only through a placeholder presentation.
 */
internal val ChatPeer.hasLivePresentation: Boolean
    get() = kind == ChatPeerKind.Full || kind == ChatPeerKind.PrivatePreview

/**
 * The server's display label, then the username, then the unavailable-account text.
 */
@Composable
@ReadOnlyComposable
internal fun ChatPeer.localizedTitle(): String =
    displayLabel?.takeIf { it.isNotBlank() }
        ?: profileUsernameDisplayValue(username).ifBlank { chatStringResource(ChatStringIds.accountUnavailable) }

/**
 * Hours and minutes in the device zone; an unparsable time gives an empty label.
 */
internal fun String.chatMessageTime(zoneId: ZoneId = ZoneId.systemDefault()): String =
    chatInstantOrNull(this)
        ?.atZone(zoneId)
        ?.let { String.format(Locale.ROOT, "%02d:%02d", it.hour, it.minute) }
        .orEmpty()

/**
 * A message with no delivery state yet is described as sent.
 */
@Composable
@ReadOnlyComposable
internal fun chatDeliveryDescription(state: ChatDeliveryState?): String =
    chatStringResource(
        when (state) {
            ChatDeliveryState.Seen -> ChatStringIds.messageSeen
            ChatDeliveryState.Delivered -> ChatStringIds.messageDelivered
            ChatDeliveryState.Sent, null -> ChatStringIds.messageSent
        },
    )
