/*
 * Derives fingerprints from tokens and keeps one auth session, together with the refresh attempt
 * claimed for it, in a private SharedPreferences file. Every suspend method of the store runs
 * under one Mutex. The conditional methods first compare the stored session with expected using
 * equals, so a caller holding an outdated copy gets false or null instead of overwriting newer
 * data. A refresh runs as claimRefreshAttempt, then the request, then replaceAfterRefresh or
 * clearAfterTerminalRefresh. The last two succeed only while the same attempt id is still stored
 * for that session.
 */
package com.app.pulsing.app

import android.content.Context
import android.content.SharedPreferences
import com.app.pulsing.core.network.AuthSession
import com.app.pulsing.core.network.AuthSessionStore
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Base64

/**
 * Returns an unpadded URL-safe Base64 SHA-256 of the sub claim, read from the access token segment
 * before the first dot, so it stays the same for one subject across new sessions. It is null in
 * four cases: the segment is empty ("abc" has no dot, so the empty fallback applies), decoding or
 * JSON parsing throws, typ is not "user", or sub is blank after trimming.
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

/** SHA-256 of the refresh token as unpadded URL-safe Base64, so the token itself is not kept twice. */
internal fun String.sha256RefreshToken(): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8))
    return Base64.getUrlEncoder().withoutPadding().encodeToString(digest)
}

/**
 * Keeps the session and the claimed refresh attempt in SharedPreferences, so both survive a
 * restart. Every compare-and-set runs under one lock and is written with commit, so a claimed
 * attempt is on disk before its refresh request is sent.
 */
internal class AndroidAuthSessionStore(context: Context) : AuthSessionStore {
    private val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        FILE_NAME,
        Context.MODE_PRIVATE,
    )
    private val lock = Mutex()

    override suspend fun read(): AuthSession? = lock.withLock { readSession() }

    override suspend fun write(session: AuthSession) {
        lock.withLock { writeSession(session) }
    }

    override suspend fun clear() {
        // Clears the whole file, so any claimed attempt is removed along with the session.
        lock.withLock { preferences.edit().clear().commit() }
    }

    override suspend fun replaceIfMatching(expected: AuthSession, replacement: AuthSession): Boolean =
        lock.withLock {
            // Equality with expected is the guard. If another caller already replaced or cleared
            // the session, this call returns false and writes nothing.
            if (readSession() != expected) return@withLock false
            writeSession(replacement)
            true
        }

    override suspend fun clearIfMatching(expected: AuthSession): Boolean = lock.withLock {
        if (readSession() != expected) return@withLock false
        preferences.edit().clear().commit()
        true
    }

    /**
     * An attempt already claimed for this session is handed back, so a retry, even after a
     * restart, sends the same Idempotency-Key.
     */
    override suspend fun claimRefreshAttempt(expected: AuthSession, candidateAttemptId: String): String? =
        lock.withLock {
            // A changed or missing session makes the claim stale, and this is signalled by null
            // rather than by an id.
            if (readSession() != expected) return@withLock null
            // An attempt for which belongsTo fails for expected is not returned, and the writes
            // below overwrite it with the candidate.
            readAttempt()?.takeIf { attempt -> attempt.belongsTo(expected) }?.let { return@withLock it.attemptId }
            preferences.edit()
                .putString(KEY_ATTEMPT_SESSION_ID, expected.sessionId)
                .putString(KEY_ATTEMPT_TOKEN_HASH, expected.refreshToken.sha256RefreshToken())
                .putString(KEY_ATTEMPT_ID, candidateAttemptId)
                .commit()
            candidateAttemptId
        }

    override suspend fun hasPendingRefreshAttempt(expected: AuthSession): Boolean = lock.withLock {
        // Both conditions are needed. A matching session without its attempt, or an attempt left
        // over after the session changed, counts as no pending refresh.
        readSession() == expected && readAttempt()?.belongsTo(expected) == true
    }

    override suspend fun replaceAfterRefresh(
        expected: AuthSession,
        refreshAttemptId: String,
        replacement: AuthSession,
    ): Boolean = lock.withLock {
        // Succeeds only for the attempt id that claimRefreshAttempt stored for this session. A
        // result from another or superseded attempt is dropped with false.
        if (!holdsAttempt(expected, refreshAttemptId)) return@withLock false
        // writeSession also removes the attempt keys, so the same attempt id cannot pass
        // holdsAttempt again.
        writeSession(replacement)
        true
    }

    override suspend fun clearAfterTerminalRefresh(expected: AuthSession, refreshAttemptId: String): Boolean =
        lock.withLock {
            if (!holdsAttempt(expected, refreshAttemptId)) return@withLock false
            preferences.edit().clear().commit()
            true
        }

    /** Read without the lock: a single snapshot of the stored access token is enough here. */
    fun currentUserScopeFingerprint(): String? = readSession()?.pushAccountScopeFingerprint()

    private fun holdsAttempt(expected: AuthSession, refreshAttemptId: String): Boolean =
        readSession() == expected && readAttempt()?.belongsTo(expected, refreshAttemptId) == true

    private fun readSession(): AuthSession? {
        val accessToken = preferences.getString(KEY_ACCESS_TOKEN, null) ?: return null
        val refreshToken = preferences.getString(KEY_REFRESH_TOKEN, null) ?: return null
        val tokenType = preferences.getString(KEY_TOKEN_TYPE, null) ?: return null
        val sessionId = preferences.getString(KEY_SESSION_ID, null) ?: return null
        // contains is checked because getLong cannot tell a missing key from a stored 0. If any
        // field is missing, the whole session reads as null.
        if (!preferences.contains(KEY_ACCESS_EXPIRES_AT) || !preferences.contains(KEY_REFRESH_EXPIRES_AT)) return null
        return AuthSession(
            accessToken = accessToken,
            refreshToken = refreshToken,
            tokenType = tokenType,
            accessExpiresAtEpochMs = preferences.getLong(KEY_ACCESS_EXPIRES_AT, 0L),
            refreshExpiresAtEpochMs = preferences.getLong(KEY_REFRESH_EXPIRES_AT, 0L),
            sessionId = sessionId,
        )
    }

    /**
     * Each return null inside the argument list exits readAttempt, so if any of the three keys is
     * missing there is no attempt.
     */
    private fun readAttempt(): PersistedAuthRefreshAttempt? {
        return PersistedAuthRefreshAttempt(
            ownerSessionId = preferences.getString(KEY_ATTEMPT_SESSION_ID, null) ?: return null,
            refreshTokenHash = preferences.getString(KEY_ATTEMPT_TOKEN_HASH, null) ?: return null,
            attemptId = preferences.getString(KEY_ATTEMPT_ID, null) ?: return null,
        )
    }

    /** A new session replaces any claimed attempt, which belonged to the session before it. */
    private fun writeSession(session: AuthSession) {
        // On commit SharedPreferences applies clear before the puts, so afterwards the file holds
        // only the new session's keys.
        preferences.edit()
            .clear()
            .putString(KEY_ACCESS_TOKEN, session.accessToken)
            .putString(KEY_REFRESH_TOKEN, session.refreshToken)
            .putString(KEY_TOKEN_TYPE, session.tokenType)
            .putLong(KEY_ACCESS_EXPIRES_AT, session.accessExpiresAtEpochMs)
            .putLong(KEY_REFRESH_EXPIRES_AT, session.refreshExpiresAtEpochMs)
            .putString(KEY_SESSION_ID, session.sessionId)
            .commit()
    }

    private companion object {
        const val FILE_NAME = "pulsing_auth_session"
        const val KEY_ACCESS_TOKEN = "access_token"
        const val KEY_REFRESH_TOKEN = "refresh_token"
        const val KEY_TOKEN_TYPE = "token_type"
        const val KEY_ACCESS_EXPIRES_AT = "access_expires_at_epoch_ms"
        const val KEY_REFRESH_EXPIRES_AT = "refresh_expires_at_epoch_ms"
        const val KEY_SESSION_ID = "session_id"
        /**
         * The attempt keys share the file with the session, so every clear() and every
         * writeSession drops them as well.
         */
        const val KEY_ATTEMPT_SESSION_ID = "refresh_attempt_session_id"
        const val KEY_ATTEMPT_TOKEN_HASH = "refresh_attempt_token_hash"
        const val KEY_ATTEMPT_ID = "refresh_attempt_id"
    }
}
