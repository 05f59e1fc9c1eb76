/*
 * Public or private profile visibility, each with its wire string.
 */
package com.app.pulsing.feature.notifications.domain.model

enum class ActivityProfileVisibility(val wireValue: String) { Public("public"), Private("private") }
