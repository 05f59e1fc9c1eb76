/*
 * Accepts only exactly 43 letters, digits, underscores or hyphens; recipient bindings and account
 * scopes share this format, and null fails.
 */
@file:JvmName("PushRegistrationStateKt")

package com.app.pulsing.notifications

private val RECIPIENT_BINDING_PATTERN = Regex("[A-Za-z0-9_-]{43}")

fun String?.isValidRecipientBinding(): Boolean =
    this != null && RECIPIENT_BINDING_PATTERN.matches(this)

fun String?.isValidPushAccountScope(): Boolean =
    this != null && RECIPIENT_BINDING_PATTERN.matches(this)
