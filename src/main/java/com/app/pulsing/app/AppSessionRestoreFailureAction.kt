package com.app.pulsing.app

/**
 * Action taken when restoring the session fails.
 */
internal enum class AppSessionRestoreFailureAction {
    /** The account is suspended; show the Suspended screen. */
    ShowSuspended,

    /** The session expired, so restart at the entry screen. */
    RouteToFreshEntry,

    /** Any other failure, such as no connection or a timeout. */
    ShowUnavailable,
}
