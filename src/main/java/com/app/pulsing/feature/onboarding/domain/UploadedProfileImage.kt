/*
 * Pairs the url and key of an uploaded profile image.
 */
package com.app.pulsing.feature.onboarding.domain

data class UploadedProfileImage(val url: String, val key: String)
