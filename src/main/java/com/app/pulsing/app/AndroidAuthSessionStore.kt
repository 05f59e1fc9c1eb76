package com.app.pulsing.app

import com.app.pulsing.core.network.AuthSession
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Base64

/**
 * Hashes the trimmed "sub" claim of the token's first dot-separated segment with SHA-256 and
 * returns it as unpadded URL-safe Base64. It returns null when there is no dot, the JSON cannot be
 * parsed, typ isn't "user", or sub is blank.
 */
fun AuthSession.pushAccountScopeFingerprint(): String? {
    val payload = accessToken.substringBefore('.', "")
        .takeIf(String::isNotEmpty)
        ?: return null
    val subject = runCatching {
        val claims = JSONObject(Base64.getUrlDecoder().decode(payload).toString(Charsets.UTF_8))
        val tokenType = claims.optString("typ")
        val subjectValue = claims.optString("sub").trim()
        subjectValue.takeIf { tokenType == "user" && it.isNotEmpty() }
    }.getOrNull() ?: return null
    val digest = MessageDigest.getInstance("SHA-256")
        .digest(subject.toByteArray(Charsets.UTF_8))
    return Base64.getUrlEncoder().withoutPadding().encodeToString(digest)
}
