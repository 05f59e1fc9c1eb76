/*
 * Contract for keeping push registration in step with identifier rotation, session entry,
 * foregrounding, permission changes and logout, and for checking recipient bindings.
 */
package com.app.pulsing.notifications

import com.app.pulsing.core.common.AppLanguage

internal interface PushRegistrationController {
    fun installationIdRotated(fid: String)

    fun authenticatedMainEntered(sessionKey: Int, language: AppLanguage)

    fun foreground(language: AppLanguage)
    fun identifierRotated(token: String)
    fun permissionMayHaveChanged()
    suspend fun unregisterBeforeLogout(language: AppLanguage)
    fun stopSession()

    fun runIfRecipientBindingCurrent(value: String?, action: (String) -> Unit): Boolean
    fun acceptsRecipientBinding(value: String?): Boolean
}
