/*
 * Holds chat-start quota counts, optional window times as strings, and exhausted and enforced
 * flags.
 */
package com.app.pulsing.feature.chat.data.remote

data class ChatInitiationQuotaDto(
    val tier: String,
    val limit: Int,
    val used: Int,
    val remaining: Int,
    val windowStartedAt: String?,
    val resetAt: String?,
    val exhausted: Boolean,
    val enforced: Boolean,
)
