/*
 * Gathers the chat feature's string resource ids into one internal object, each val holding an Int
 * from the module's generated R.string class. Screens pass these ids to chatStringResource, which
 * resolves them through the localized context built in ChatStringsProvider. Text therefore follows
 * the chosen AppLanguage, not the device locale. The object keeps no other state, so adding a
 * string means adding its resource and one val here.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.R

/**
 * The vals are set when the object is first touched. Call sites name ChatStringIds members rather
 * than R entries, so renaming a resource breaks compilation only in this object.
 */
internal object ChatStringIds {
    val title = R.string.chat_title
    val subtitle = R.string.chat_subtitle
    val recent = R.string.chat_recent
    val goals = R.string.chat_goals
    val search = R.string.chat_search
    val clearSearch = R.string.chat_clear_search
    val empty = R.string.chat_empty
    val emptyTitle = R.string.chat_empty_title
    val emptyDescription = R.string.chat_empty_description
    val searchEmptyTitle = R.string.chat_search_empty_title
    val searchEmptyDescription = R.string.chat_search_empty_description
    val retry = R.string.chat_retry
    val refresh = R.string.chat_refresh
    val loadMore = R.string.chat_load_more
    val start = R.string.chat_start
    val startBody = R.string.chat_start_body
    /**
     * The initiationQuota ids share the chat_initiation_quota resource prefix. Whether one holds
     * format placeholders is set in the resource files. Passing some but too few args makes
     * getString throw, while passing none returns the placeholders unformatted.
     */
    val initiationQuotaAccessibility = R.string.chat_initiation_quota_accessibility
    val initiationQuotaProgress = R.string.chat_initiation_quota_progress
    val initiationQuotaContextTitle = R.string.chat_initiation_quota_context_title
    val initiationQuotaContextBody = R.string.chat_initiation_quota_context_body
    val initiationQuotaReachedTitle = R.string.chat_initiation_quota_reached_title
    val initiationQuotaDialogSubtitle = R.string.chat_initiation_quota_dialog_subtitle
    val initiationQuotaResetAt = R.string.chat_initiation_quota_reset_at
    val initiationQuotaResetUnavailable = R.string.chat_initiation_quota_reset_unavailable
    val initiationQuotaUpgradeAction = R.string.chat_initiation_quota_upgrade_action
    val initiationQuotaAcknowledge = R.string.chat_initiation_quota_acknowledge
    val composer = R.string.chat_composer
    val send = R.string.chat_send
    val emoji = R.string.chat_emoji
    val back = R.string.chat_back
    val more = R.string.chat_more
    val rowOptions = R.string.chat_row_options
    val report = R.string.chat_report
    val block = R.string.chat_block
    val hide = R.string.chat_hide
    val restore = R.string.chat_restore
    val restoreFailed = R.string.chat_restore_failed
    /**
     * Three separate ids cover blocking: by me, by the peer, and both. The caller picks one, since
     * nothing here combines them.
     */
    val blockedByMe = R.string.chat_blocked_by_me
    val blockedByPeer = R.string.chat_blocked_by_peer
    val blockedBoth = R.string.chat_blocked_both
    val waiting = R.string.chat_waiting
    val waitingTitle = R.string.chat_waiting_title
    val waitingDescription = R.string.chat_waiting_description
    val peerUnavailable = R.string.chat_peer_unavailable
    val sendUnavailable = R.string.chat_send_unavailable
    val unsupported = R.string.chat_unsupported
    val hiddenReply = R.string.chat_hidden_reply
    val copyAction = R.string.chat_copy_action
    val replyLabel = R.string.chat_reply_label
    val replyAction = R.string.chat_reply_action
    val cancelReply = R.string.chat_cancel_reply
    val replyMe = R.string.chat_reply_me
    val replyMyMessage = R.string.chat_reply_my_message
    val replyOpenOriginal = R.string.chat_reply_open_original
    val hideTitle = R.string.chat_hide_title
    val hideBody = R.string.chat_hide_body
    val cancel = R.string.chat_cancel
    val confirm = R.string.chat_confirm
    val unblock = R.string.chat_unblock
    /**
     * matchPercent, conversationCount and unreadCount are R.string entries, not R.plurals. A
     * number reaches them only as a format argument, and no quantity-based wording is chosen for
     * it.
     */
    val matchPercent = R.string.chat_match_percent
    val conversationCount = R.string.chat_conversation_count
    val unreadCount = R.string.chat_unread_count
    /**
     * The relative-time ids from today to oneWeekAgo are separate resources, so each label is
     * translated on its own in every language.
     */
    val today = R.string.chat_today
    val yesterday = R.string.chat_yesterday
    val now = R.string.chat_now
    val minutesAgo = R.string.chat_minutes_ago
    val hoursAgo = R.string.chat_hours_ago
    val daysAgo = R.string.chat_days_ago
    val oneWeekAgo = R.string.chat_one_week_ago
    val loadOlder = R.string.chat_load_older
    val newMessages = R.string.chat_new_messages
    val new = R.string.chat_new
    val noMessage = R.string.chat_no_message
    val pendingReceivedTitle = R.string.chat_pending_received_title
    val pendingReceivedBody = R.string.chat_pending_received_body
    val safetyBody = R.string.chat_safety_body
    val safetyRole = R.string.chat_safety_role
    val safetyMeeting = R.string.chat_safety_meeting
    val safetyVerification = R.string.chat_safety_verification
    val messageSent = R.string.chat_message_sent
    val messageDelivered = R.string.chat_message_delivered
    val messageSeen = R.string.chat_message_seen
    val messageSending = R.string.chat_message_sending
    val messageFailed = R.string.chat_message_failed
    val messageRetry = R.string.chat_message_retry
    val edit = R.string.chat_edit
    val dismiss = R.string.chat_dismiss
    val messageTooLarge = R.string.chat_message_too_large
    val messageInvalid = R.string.chat_message_invalid
    val historyVisibilityMismatch = R.string.chat_history_visibility_mismatch
    val privateProfile = R.string.chat_private_profile
    val accountDeleted = R.string.chat_account_deleted
    val accountUnavailable = R.string.chat_account_unavailable
    val profileOpen = R.string.chat_profile_open
    val verificationOne = R.string.chat_verification_one
    val verificationTwo = R.string.chat_verification_two
    val subscriptionGold = R.string.chat_subscription_gold
    val subscriptionFeatured = R.string.chat_subscription_featured
    val goalGroup = R.string.chat_goal_group
    val expandGoal = R.string.chat_expand_goal
    val collapseGoal = R.string.chat_collapse_goal
}
