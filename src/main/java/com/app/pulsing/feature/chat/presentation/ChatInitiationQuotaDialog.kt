/*
 * Pairs an optional dialog message with a required initiation quota client action.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatInitiationQuotaClientAction

internal data class ChatInitiationQuotaDialog(
    val message: String?,
    val clientAction: ChatInitiationQuotaClientAction
)
