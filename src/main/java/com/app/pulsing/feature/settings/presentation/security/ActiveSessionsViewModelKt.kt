@file:JvmName("ActiveSessionsViewModelKt")

package com.app.pulsing.feature.settings.presentation.security

// Confirmation marker for revoking every session except the current one.
const val REVOKE_OTHERS = "revoke-others"
