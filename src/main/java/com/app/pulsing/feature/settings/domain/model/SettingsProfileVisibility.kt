/*
 * Public or private profile visibility, each with its lowercase wireValue string.
 */
package com.app.pulsing.feature.settings.domain.model

enum class SettingsProfileVisibility(val wireValue: String) {
    Public("public"),
    Private("private"),
}
