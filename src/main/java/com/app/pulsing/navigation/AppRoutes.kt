/*
 * Holds the route strings for screens: constants for fixed screens and functions that append an id
 * to a fixed prefix. The builders insert the id unchanged, so an id containing '/' adds extra path
 * segments. Related screens share prefixes, such as the settings/security group.
 */
package com.app.pulsing.navigation

internal object AppRoutes {
    const val Notifications = "notifications"
    const val Settings = "settings"
    const val Verification = "verification"
    const val Subscription = "subscription/upgrade"
    const val DiscoveryMap = "discover/map"
    const val DiscoveryPulseList = "discover/pulses"
    const val DiscoveryGoal = "discover/goal"
    const val NotificationsMatchedPulses = "notifications/matched-pulses"

    const val SettingsProfilePreview = "settings/profile-preview"
    const val SettingsNotifications = "settings/notifications"
    const val SettingsSecurity = "settings/security"
    const val SettingsSessions = "settings/security/sessions"
    const val SettingsVisibility = "settings/security/visibility"
    const val SettingsAuthHistory = "settings/security/auth-history"
    const val SettingsPayments = "settings/payments"
    const val SettingsAbout = "settings/about"
    const val SettingsContact = "settings/contact"

    const val ProfileEdit = "profile/edit"
    const val ProfileEditIdentity = "profile/edit/identity"
    const val ProfileEditGender = "profile/edit/gender"
    const val ProfileEditBirthDate = "profile/edit/birth-date"
    const val ProfileEditBio = "profile/edit/bio"
    const val ProfileEditLinks = "profile/edit/links"
    const val ProfileConnections = "profile/connections"

    /**
     * chatInitiation("5") gives chat/initiation/5. The id is not encoded.
     */
    fun chatInitiation(matchId: String): String = "chat/initiation/$matchId"

    fun chatConversation(conversationId: String): String =
        "chat/conversations/$conversationId"

    fun pulse(id: String): String = "pulse/$id"
    fun profile(id: String): String = "profile/$id"
    /**
     * The id sits in the middle here, so profileReport("7") gives profile/7/report.
     */
    fun profileReport(id: String): String = "profile/$id/report"
    /**
     * Shares the notifications prefix with Notifications. activityProfile("7") gives
     * notifications/profile/7, which is distinct from profile("7").
     */
    fun activityProfile(id: String): String = "notifications/profile/$id"

    fun activityConnectionRequestProfile(id: String): String =
        "notifications/connection-request-profile/$id"

    /**
     * managedPulse("9") gives profile/pulses/9, one segment longer than profile("9").
     */
    fun managedPulse(id: String): String = "profile/pulses/$id"
    fun managedMatchProfile(id: String): String = "profile/matched-users/$id"
    fun friendPulseProfile(id: String): String = "my-pulses/profile/$id"
}
