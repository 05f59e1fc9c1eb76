/*
 * Persists push registration state in a private SharedPreferences file. The latest token and the
 * recipient ownership record are AES-GCM encrypted with a key held in the Android Keystore under a
 * fixed alias, while the last success time, identifier fingerprint, target type and permission
 * status are stored as plain values. Token, ownership and clear operations run under one instance
 * lock; the plain metadata getters read without it. An encrypted entry that fails to decrypt or
 * parse is removed when read and treated as absent. Writes and clears use commit and throw
 * IllegalStateException when the commit returns false.
 */
package com.app.pulsing.notifications

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.app.pulsing.feature.notifications.domain.model.PushPermissionStatus
import com.app.pulsing.feature.notifications.domain.model.PushTargetType
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

internal class AndroidPushRegistrationStateStore(
    context: Context,
) : PushRegistrationStateStore {
    private val storage = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)
    private val lock = Any()

    /**
     * If decryption throws, the stored token is deleted and null is returned. A decrypted value
     * outside 20..4096 characters also reads as null but stays stored.
     */
    override fun readLatestToken(): String? = synchronized(lock) {
        storage.getString(KEY_ENCRYPTED_TOKEN, null)?.let { encoded ->
            runCatching { decrypt(encoded) }
                .onFailure { storage.edit().remove(KEY_ENCRYPTED_TOKEN).commit() }
                .getOrNull()
                ?.takeIf { it.length in 20..4096 }
        }
    }

    override fun writeLatestToken(value: String) {
        synchronized(lock) {
            // Trimming happens before the length check, so 19 characters padded with spaces are
            // rejected, and a padded 25-character token is stored as 25 characters.
            val normalized = value.trim()
            // Tokens outside the accepted length range are silently ignored.
            if (normalized.length in 20..4096) {
                val persisted = storage.edit()
                    .putString(KEY_ENCRYPTED_TOKEN, encrypt(normalized))
                    .commit()
                check(persisted) { "Unable to persist the push registration identifier." }
            }
        }
    }

    /**
     * MISSING_TIME is the default getLong returns when the key is absent, so that case maps to
     * null.
     */
    override fun lastSuccessfulAtEpochMs(): Long? =
        storage.getLong(KEY_LAST_SUCCESS_MS, MISSING_TIME).takeIf { it != MISSING_TIME }

    override fun lastSuccessfulFingerprint(): String? = storage.getString(KEY_LAST_FINGERPRINT, null)

    /**
     * A stored string that matches no entry's wireValue yields null instead of throwing.
     */
    override fun lastSuccessfulTargetType(): PushTargetType? =
        storage.getString(KEY_LAST_TARGET_TYPE, null)?.let { stored ->
            PushTargetType.entries.firstOrNull { it.wireValue == stored }
        }

    override fun lastPermissionStatus(): PushPermissionStatus? =
        storage.getString(KEY_LAST_PERMISSION, null)?.let { stored ->
            PushPermissionStatus.entries.firstOrNull { it.wireValue == stored }
        }

    /**
     * Returns the binding only when the decrypted record names the requested scope. A valid record
     * for another scope stays stored and yields null.
     */
    override fun currentRecipientBinding(accountScope: String): String? = synchronized(lock) {
        if (!accountScope.isValidPushAccountScope()) return@synchronized null
        val encoded = storage.getString(KEY_ENCRYPTED_RECIPIENT_OWNERSHIP, null) ?: return@synchronized null
        // Both a decryption failure and a malformed record reach the run block. The entry is
        // deleted there, and that commit must succeed.
        val ownership = runCatching { decrypt(encoded).toRecipientOwnership() }.getOrNull()
            ?: run {
                check(storage.edit().remove(KEY_ENCRYPTED_RECIPIENT_OWNERSHIP).commit()) {
                    "Unable to clear invalid Push recipient ownership."
                }
                return@synchronized null
            }
        ownership.binding.takeIf { ownership.accountScope == accountScope }
    }

    override fun recordSuccess(
        identifier: PushIdentifier,
        permissionStatus: PushPermissionStatus,
        atEpochMs: Long,
        accountScope: String,
        recipientBinding: String,
    ) {
        synchronized(lock) {
            // Both require calls throw IllegalArgumentException before anything is written.
            require(accountScope.isValidPushAccountScope())
            require(recipientBinding.isValidRecipientBinding())
            val ownership = RecipientOwnership(
                accountScope = accountScope,
                binding = recipientBinding,
            )
            // All fields go into one editor batch and one commit. The ownership record replaces
            // the legacy binding key, which is removed in the same batch.
            val persisted = storage.edit()
                .putLong(KEY_LAST_SUCCESS_MS, atEpochMs)
                .putString(KEY_LAST_FINGERPRINT, identifier.fingerprint())
                .putString(KEY_LAST_TARGET_TYPE, identifier.type.wireValue)
                .putString(KEY_LAST_PERMISSION, permissionStatus.wireValue)
                .putString(KEY_ENCRYPTED_RECIPIENT_OWNERSHIP, encrypt(ownership.encode()))
                .remove(KEY_LEGACY_ENCRYPTED_RECIPIENT_BINDING)
                .commit()
            check(persisted) { "Unable to persist the Push recipient binding." }
        }
    }

    /**
     * Removes only the current and legacy ownership keys; the token and the metadata stay.
     */
    override fun clearRecipientBinding() = synchronized(lock) {
        val cleared = storage.edit()
            .remove(KEY_ENCRYPTED_RECIPIENT_OWNERSHIP)
            .remove(KEY_LEGACY_ENCRYPTED_RECIPIENT_BINDING)
            .commit()
        check(cleared) { "Unable to clear the Push recipient binding." }
    }

    /**
     * Removes all metadata and binding keys, but not the encrypted token or the Keystore key.
     */
    override fun clearRegistrationMetadata() = synchronized(lock) {
        val cleared = storage.edit()
            .remove(KEY_LAST_SUCCESS_MS)
            .remove(KEY_LAST_FINGERPRINT)
            .remove(KEY_LAST_TARGET_TYPE)
            .remove(KEY_LAST_PERMISSION)
            .remove(KEY_ENCRYPTED_RECIPIENT_OWNERSHIP)
            .remove(KEY_LEGACY_ENCRYPTED_RECIPIENT_BINDING)
            .commit()
        check(cleared) { "Unable to clear the Push registration state." }
    }

    private fun String.toRecipientOwnership(): RecipientOwnership {
        // limit = 2 splits only at the first '|', so "a|b|c" gives scope "a" and binding "b|c";
        // both parts must then pass their validators.
        val parts = split(OWNERSHIP_SEPARATOR, limit = 2)
        require(parts.size == 2)
        val ownership = RecipientOwnership(
            accountScope = parts[0],
            binding = parts[1],
        )
        require(ownership.accountScope.isValidPushAccountScope())
        require(ownership.binding.isValidRecipientBinding())
        return ownership
    }

    // Encoded as base64(iv) + SEPARATOR + base64(ciphertext).
    private fun encrypt(value: String): String {
        // A new cipher is created on each call. Because randomized encryption is required, the
        // Keystore picks the IV, which is read back from cipher.iv.
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey())
        val ciphertext = cipher.doFinal(value.toByteArray(Charsets.UTF_8))
        return listOf(cipher.iv, ciphertext).joinToString(SEPARATOR) { part ->
            Base64.encodeToString(part, Base64.NO_WRAP)
        }
    }

    private fun decrypt(value: String): String {
        // NO_WRAP base64 never contains '.', so the first '.' always marks the IV/ciphertext
        // boundary.
        val parts = value.split(SEPARATOR, limit = 2)
        require(parts.size == 2)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // doFinal verifies the 128-bit GCM tag and throws on altered data or the wrong key; both
        // callers turn that exception into deletion of the entry.
        cipher.init(
            Cipher.DECRYPT_MODE,
            getOrCreateKey(),
            GCMParameterSpec(GCM_TAG_BITS, Base64.decode(parts[0], Base64.NO_WRAP)),
        )
        return String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), Charsets.UTF_8)
    }

    private fun getOrCreateKey(): SecretKey {
        // load(null) must run before the AndroidKeyStore can be queried. An existing key under the
        // alias is reused, so earlier ciphertexts stay decryptable.
        val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER).apply { load(null) }
        (keyStore.getKey(KEY_ALIAS, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_PROVIDER)
        generator.init(
            KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            ).apply {
                setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                // This setting rejects IVs supplied by the caller during encryption, which is why
                // encrypt passes none.
                setRandomizedEncryptionRequired(true)
            }.build(),
        )
        return generator.generateKey()
    }

    private companion object {
        const val STORAGE_NAME = "pulsing_secure_push_registration"
        const val KEY_ENCRYPTED_TOKEN = "encrypted_latest_token"
        const val KEY_LEGACY_ENCRYPTED_RECIPIENT_BINDING = "encrypted_recipient_binding"
        const val KEY_ENCRYPTED_RECIPIENT_OWNERSHIP = "encrypted_recipient_ownership"
        const val KEY_LAST_SUCCESS_MS = "last_success_ms"
        const val KEY_LAST_FINGERPRINT = "last_fingerprint"
        const val KEY_LAST_TARGET_TYPE = "last_target_type"
        const val KEY_LAST_PERMISSION = "last_permission"
        const val KEYSTORE_PROVIDER = "AndroidKeyStore"
        const val KEY_ALIAS = "pulsing_push_identifier_v1"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val SEPARATOR = "."
        const val OWNERSHIP_SEPARATOR = "|"
        const val GCM_TAG_BITS = 128
        const val MISSING_TIME = Long.MIN_VALUE
    }
}
