/*
 * Holds four notification on/off flags together with an integer revision number.
 */
package com.app.pulsing.feature.settings.domain.model

data class NotificationSettings(
    val systemPush: Boolean,
    val matchedPulsePush: Boolean,
    val chatPush: Boolean,
    val emailNews: Boolean,
    val revision: Int
)
