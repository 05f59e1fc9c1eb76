/*
 * Holds the quota model version as one shared compile-time integer constant.
 */
package com.app.pulsing.feature.chat.domain.model

const val CHAT_INITIATION_QUOTA_VERSION = 1
