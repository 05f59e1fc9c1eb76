/*
 * Lists the top-level screens the app can show: loading, entry, onboarding for a current user, a
 * suspended account with a message, and the main screen holding the saved profile, phone and
 * account id.
 */
package com.app.pulsing.app

import com.app.pulsing.feature.onboarding.domain.CurrentUser
import com.app.pulsing.feature.onboarding.domain.SavedProfile

internal sealed interface AppContentState {
    data object Loading : AppContentState
    data class Entry(val instance: Int) : AppContentState
    data class Onboarding(
        val user: CurrentUser,
        val instance: Int,
    ) : AppContentState
    /**
     * loggingOut defaults to false, so a Suspended built with only a message is not logging out.
     */
    data class Suspended(
        val message: String,
        val loggingOut: Boolean = false,
    ) : AppContentState
    data class Main(
        val profile: SavedProfile,
        val phoneE164: String,
        val accountId: String,
        val instance: Int,
    ) : AppContentState
}
