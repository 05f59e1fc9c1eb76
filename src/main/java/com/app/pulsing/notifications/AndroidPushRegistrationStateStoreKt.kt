/*
 * Derives a fixed-length label for a push identifier: the SHA-256 of "type:value", base64 encoded
 * without padding, which gives 43 characters.
 */
@file:JvmName("AndroidPushRegistrationStateStoreKt")

package com.app.pulsing.notifications

import java.security.MessageDigest
import java.util.Base64

internal fun PushIdentifier.fingerprint(): String {
    val digest = MessageDigest.getInstance("SHA-256")
    val bytes = "${type.wireValue}:$value".toByteArray(Charsets.UTF_8)
    return Base64.getEncoder().withoutPadding().encodeToString(digest.digest(bytes))
}
