/*
 * Keeps this device's push registration in step with the signed-in account. Lifecycle callbacks
 * change shared fields under stateLock and then request work, which starts a drain coroutine when
 * none is recorded as active. drain copies the state into a Work snapshot and runs reconcile under
 * operationMutex. reconcile resolves the identifier and permission, skips the call when nothing
 * has changed, registers with retries, and then records the success or blocks the session. Each
 * step re-checks ownership by generation, session key and account scope, so results from
 * superseded work are dropped.
 */
package com.app.pulsing.notifications

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.notifications.domain.model.PushPermissionStatus
import com.app.pulsing.feature.notifications.domain.model.PushRegistrationInput
import com.app.pulsing.feature.notifications.domain.model.PushTargetType
import com.app.pulsing.feature.notifications.domain.repository.PushRegistrationFailureKind
import com.app.pulsing.feature.notifications.domain.repository.PushRegistrationRepository
import com.app.pulsing.feature.notifications.domain.repository.PushRegistrationResult

import java.security.MessageDigest

import kotlin.text.Charsets

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The length of retryDelaysMs sets the number of retries. nowEpochMs and retryDelay are
 * injectable, so tests can control time and waiting. Both clear callbacks do nothing by default.
 */
class PushRegistrationCoordinator(
    private val repository: PushRegistrationRepository,
    private val identifierProvider: PushIdentifierProvider,
    private val permissionProvider: PushPermissionStatusProvider,
    private val accountScopeProvider: PushAccountScopeProvider,
    private val store: PushRegistrationStateStore,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val nowEpochMs: () -> Long = { System.currentTimeMillis() },
    private val retryDelay: suspend (Long) -> Unit = { delayMs -> delay(delayMs) },
    private val retryDelaysMs: List<Long> = listOf(1_000L, 4_000L, 16_000L),
    private val clearDeliveredNotifications: () -> Unit = {},
    private val clearPushPresentationHistory: () -> Unit = {},
) : PushRegistrationController {
    // A snapshot taken by drain. generation is copied so that ownsLocked can tell when a newer
    // request or session change has made this work stale.
    private data class Work(
        val sessionKey: Int,
        val accountScope: String,
        val language: AppLanguage,
        val generation: Long,
        val force: Boolean,
        val foregroundOnly: Boolean,
    )

    // The SupervisorJob keeps one failed drain from cancelling the scope that later drains use.
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    // Guards every mutable field below. Some store writes are also made while it is held, so they
    // happen atomically with ownership checks.
    private val stateLock = Any()
    // Serializes register and unregister calls between drain and unregisterBeforeLogout.
    private val operationMutex = Mutex()

    private var sessionReady = false
    private var sessionKey: Int? = null
    private var activeAccountScope: String? = null
    private var language: AppLanguage = AppLanguage.English
    // Set after a terminal failure. While it equals sessionKey, drain exits at once. It is reset
    // only by an account change, stopSession or logout.
    private var blockedSessionKey: Int? = null
    // The rotation callbacks set these overrides and resolveIdentifier reads them. Both are read
    // only under stateLock.
    private var latestTokenOverride: String? = null
    private var latestFidOverride: String? = null
    private var pendingForce = false
    private var pendingForeground = false
    // Incremented by every schedule, rotation and session change. Any Work holding an older value
    // is no longer owned.
    private var generation = 0L
    private var drainJob: Job? = null

    override fun authenticatedMainEntered(
        sessionKey: Int,
        language: AppLanguage,
    ) {
        // A missing or invalid scope becomes null, and the session is then treated as not ready.
        val accountScope = accountScopeProvider.current()?.takeIf { it.isValidPushAccountScope() }
        var shouldReplacePrevious = false
        val previousDrain =
            synchronized(stateLock) {
                // For example, a previous key of 5 and a new key of 7 counts as changed. A first
                // entry, with both fields null, does not count.
                val accountChanged = (this.sessionKey != null && this.sessionKey != sessionKey) || (activeAccountScope != null && activeAccountScope != accountScope)
                // A null scope also tears down the previous session, so no registration stays
                // bound to an unknown account.
                shouldReplacePrevious = accountChanged || accountScope == null
                val stale =
                    if (shouldReplacePrevious) {
                        generation++
                        pendingForce = false
                        pendingForeground = false
                        // Takes the current job and clears the field in one locked step, so the
                        // job is cancelled outside the lock.
                        drainJob.also { drainJob = null }
                    } else {
                        null
                    }
                if (shouldReplacePrevious) clearSessionArtifacts(clearPresentationHistory = true)
                // The key is kept only when the scope is valid, which keeps sessionKey and
                // sessionReady consistent.
                this.sessionKey = sessionKey.takeIf { accountScope != null }
                activeAccountScope = accountScope
                this.language = language
                sessionReady = accountScope != null
                // Re-entering the same key and scope keeps an earlier block. Only a changed
                // account lifts it.
                if (accountChanged) blockedSessionKey = null
                stale
            }
        // Cancellation is cooperative, so the old drain may still finish its current step.
        // ownsLocked then rejects its results.
        previousDrain?.cancel()
        // Forced so a new session registers even when the stored fingerprint already matches.
        if (accountScope != null) schedule(force = true, foregroundOnly = false)
    }

    override fun foreground(language: AppLanguage) {
        synchronized(stateLock) { this.language = language }
        // Foreground-only work registers only if state changed or the last success is at least 24
        // hours old.
        schedule(force = false, foregroundOnly = true)
    }

    override fun permissionMayHaveChanged() {
        // Forces a registration only when the live permission differs from the one stored at the
        // last success.
        if (store.lastPermissionStatus() != permissionProvider.current()) {
            schedule(force = true, foregroundOnly = false)
        }
    }

    override fun identifierRotated(token: String) {
        val normalized = token.trim()
        // Tokens are trimmed, and any token shorter than 20 or longer than 4096 characters is
        // ignored.
        if (normalized.length !in 20..4096) return
        val rotatedIdentifier = PushIdentifier(PushTargetType.FcmRegistrationToken, normalized)
        // The binding is cleared only when the last success used a registration token with a
        // different fingerprint.
        val shouldClearBinding = store.lastSuccessfulTargetType() == PushTargetType.FcmRegistrationToken && store.lastSuccessfulFingerprint() != rotatedIdentifier.fingerprint()
        // Stored before scheduling, so the new token is written even if no drain runs.
        store.writeLatestToken(normalized)
        scheduleIdentifierRotation(shouldClearBinding) { latestTokenOverride = normalized }
    }

    override fun installationIdRotated(fid: String) {
        val normalized = fid.trim()
        if (normalized.length !in 20..4096) return
        val rotatedIdentifier = PushIdentifier(PushTargetType.FirebaseInstallationId, normalized)
        // A rotated installation id clears the binding whenever its fingerprint differs, whatever
        // target type succeeded last.
        val shouldClearBinding = store.lastSuccessfulFingerprint() != rotatedIdentifier.fingerprint()
        scheduleIdentifierRotation(shouldClearBinding) { latestFidOverride = normalized }
    }

    // Purely local teardown: no server call is made, and any running drain loses ownership.
    override fun stopSession() {
        val staleDrain =
            synchronized(stateLock) {
                sessionReady = false
                sessionKey = null
                activeAccountScope = null
                blockedSessionKey = null
                pendingForce = false
                pendingForeground = false
                generation++
                drainJob.also { drainJob = null }.also { clearSessionArtifacts(clearPresentationHistory = true) }
            }
        staleDrain?.cancel()
    }

    // The same teardown as stopSession, followed by a server unregister.
    override suspend fun unregisterBeforeLogout(language: AppLanguage) {
        val staleDrain =
            synchronized(stateLock) {
                sessionReady = false
                pendingForce = false
                pendingForeground = false
                generation++
                sessionKey = null
                activeAccountScope = null
                blockedSessionKey = null
                drainJob.also { drainJob = null }.also { clearSessionArtifacts(clearPresentationHistory = true) }
            }
        staleDrain?.cancel()
        // Both the join and the unregister are bounded to 3 seconds together. On timeout, the
        // method returns without a result.
        withTimeoutOrNull(LOGOUT_UNREGISTER_TIMEOUT_MS) {
            // Waiting for the old drain means its register call cannot run after the unregister.
            staleDrain?.cancelAndJoin()
            operationMutex.withLock {
                // No ownership check here, because the session fields were already cleared above.
                repository.unregister(language)
            }
        }
    }

    // Passes a no-op action, so this only reports whether the binding matches.
    override fun acceptsRecipientBinding(value: String?): Boolean = runIfRecipientBindingCurrent(value) { }

    override fun runIfRecipientBindingCurrent(
        value: String?,
        action: (String) -> Unit,
    ): Boolean =
        synchronized(stateLock) {
            // The action runs while stateLock is held, so it sees the same account scope that was
            // matched.
            val matchingAccountScope = matchingRecipientAccountScope(value) ?: return@synchronized false
            action(matchingAccountScope)
            true
        }

    private fun schedule(
        force: Boolean,
        foregroundOnly: Boolean,
    ) {
        synchronized(stateLock) {
            // Bumping generation makes any in-flight Work stale and also keeps the current drain
            // looping.
            generation++
            pendingForce = pendingForce || force
            pendingForeground = pendingForeground || foregroundOnly
            // A new drain starts only when no job is recorded as active. Otherwise the running
            // loop picks up the flags.
            if (drainJob?.isActive != true) {
                drainJob =
                    scope.launch {
                        drain()
                    }
            }
        }
    }

    private suspend fun drain() {
        while (true) {
            val work =
                synchronized(stateLock) {
                    // Pending flags are dropped, so they do not trigger a pass for a later
                    // session.
                    if (!sessionReady || blockedSessionKey == sessionKey) {
                        pendingForce = false
                        pendingForeground = false
                        drainJob = null
                        return
                    }
                    Work(
                        sessionKey = checkNotNull(sessionKey),
                        accountScope = checkNotNull(activeAccountScope),
                        language = language,
                        generation = generation,
                        force = pendingForce,
                        foregroundOnly = pendingForeground && !pendingForce,
                    ).also {
                        pendingForce = false
                        pendingForeground = false
                    }
                }
            operationMutex.withLock {
                reconcile(work)
            }
            // Keep draining while new requests arrived during the last pass.
            synchronized(stateLock) {
                // The loop exits only when nothing is pending and generation is unchanged. For
                // example, a foreground call during reconcile bumps generation, sets a flag and
                // causes another pass.
                if (!pendingForce && !pendingForeground && generation == work.generation) {
                    drainJob = null
                    return
                }
            }
        }
    }

    private suspend fun reconcile(work: Work) {
        // Ownership is checked again after resolveIdentifier, because that call suspends and state
        // may change meanwhile.
        if (!owns(work)) return
        val permission = permissionProvider.current()
        val identifier = resolveIdentifier()
        if (!owns(work)) return
        // With no identifier, the device is unregistered only when permission is Denied. Any other
        // permission status leaves things as they are.
        if (identifier == null) {
            if (permission == PushPermissionStatus.Denied) {
                handleUnregistrationResult(work, repository.unregister(work.language))
            }
            return
        }
        // Stable means the identifier fingerprint and the permission both match the last recorded
        // success.
        val stable =
            store.lastSuccessfulFingerprint() == identifier.fingerprint() &&
                store.lastPermissionStatus() == permission
        // A foreground pass is skipped only if the state is stable and was confirmed within 24
        // hours.
        if (work.foregroundOnly && stable && !confirmationExpired()) return
        // An unforced, non-foreground pass is skipped when stable. A forced pass always registers.
        if (!work.force && !work.foregroundOnly && stable) return
        val input =
            PushRegistrationInput(
                identifier.type,
                identifier.value,
                work.language.languageTag,
                permission,
                1,
                2,
            )
        var result = repository.register(work.language, input)
        var retryIndex = 0
        // With the default delays, up to three retries follow the first attempt, after 1, 4 and 16
        // seconds. Non-retryable failures exit at once.
        while (result is PushRegistrationResult.Failure && result.kind.isRetryable() && retryIndex < retryDelaysMs.size) {
            retryDelay(retryDelaysMs[retryIndex++])
            if (!owns(work)) return
            // Abandon the retry if the identifier changed while waiting.
            val freshIdentifier = resolveIdentifier()?.fingerprint()
            // A null resolution also differs from the fingerprint, so the retry is abandoned.
            if (freshIdentifier != identifier.fingerprint()) return
            result = repository.register(work.language, input)
        }
        when (result) {
            is PushRegistrationResult.Success ->
                recordSuccessIfOwned(
                    work = work,
                    identifier = identifier,
                    permissionStatus = permission,
                    recipientBinding = result.value.recipientBinding,
                )
            is PushRegistrationResult.Failure -> blockForTerminalFailure(work, result.kind)
        }
    }

    private fun handleUnregistrationResult(
        work: Work,
        result: PushRegistrationResult<*>,
    ) {
        // Checked again because the unregister call may have outlived this work's ownership.
        if (!owns(work)) return
        when (result) {
            is PushRegistrationResult.Success -> clearSessionArtifactsIfOwned(work)
            is PushRegistrationResult.Failure -> blockForTerminalFailure(work, result.kind)
        }
    }

    private fun blockForTerminalFailure(
        work: Work,
        kind: PushRegistrationFailureKind,
    ) {
        // Only these five kinds block the session. Every other kind returns without changing
        // state.
        if (kind != PushRegistrationFailureKind.SessionExpired &&
            kind != PushRegistrationFailureKind.Forbidden &&
            kind != PushRegistrationFailureKind.StaleOwnership &&
            kind != PushRegistrationFailureKind.ContractViolation &&
            kind != PushRegistrationFailureKind.InvalidPayload
        ) {
            return
        }
        synchronized(stateLock) {
            if (ownsLocked(work)) {
                // Stops drains for this session key until an account change, stopSession or
                // logout.
                blockedSessionKey = work.sessionKey
                // Presentation history is kept here and cleared only on session changes.
                clearSessionArtifacts()
            }
        }
    }

    private fun confirmationExpired(): Boolean {
        val lastSuccessfulAt = store.lastSuccessfulAtEpochMs() ?: return true
        // 86,400,000 ms is 24 hours. A missing timestamp counts as expired. For example, a last
        // success at 1,000 and a current time of 86,401,000 is expired.
        return nowEpochMs() - lastSuccessfulAt >= CONFIRMATION_INTERVAL_MS
    }

    // A rotated installation id always wins; a rotated token only replaces a non-installation identifier.
    private suspend fun resolveIdentifier(): PushIdentifier? {
        // Overrides are read under the lock. preferredIdentifier is called outside it because it
        // suspends.
        val fallbackFid = synchronized(stateLock) { latestFidOverride }
        if (fallbackFid != null) return PushIdentifier(PushTargetType.FirebaseInstallationId, fallbackFid)
        // An invalid preferred identifier is dropped, as if none was provided.
        val preferred = identifierProvider.preferredIdentifier()?.takeIf(PushIdentifier::isValid)
        if (preferred?.type == PushTargetType.FirebaseInstallationId) return preferred
        val fallbackToken = synchronized(stateLock) { latestTokenOverride }
        // The token override replaces a preferred token, or stands in when no preferred identifier
        // exists.
        return fallbackToken?.let { PushIdentifier(PushTargetType.FcmRegistrationToken, it) } ?: preferred
    }

    // ownsLocked expects the caller to hold stateLock, and this wrapper takes the lock for it.
    private fun owns(work: Work): Boolean = synchronized(stateLock) { ownsLocked(work) }

    private fun ownsLocked(work: Work): Boolean {
        if (!sessionReady || sessionKey != work.sessionKey) return false
        if (generation != work.generation) return false
        if (activeAccountScope != work.accountScope) return false
        // Reads the provider live, so an account switch not yet reported through
        // authenticatedMainEntered also invalidates the work.
        if (accountScopeProvider.current() != work.accountScope) return false
        if (blockedSessionKey == work.sessionKey) return false
        return true
    }

    private fun recordSuccessIfOwned(
        work: Work,
        identifier: PushIdentifier,
        permissionStatus: PushPermissionStatus,
        recipientBinding: String,
    ) {
        synchronized(stateLock) {
            if (ownsLocked(work)) {
                // Done under the lock, so no session change can come between the ownership check
                // and the write.
                store.recordSuccess(
                    identifier,
                    permissionStatus,
                    nowEpochMs(),
                    work.accountScope,
                    recipientBinding,
                )
            }
        }
    }

    private fun clearSessionArtifactsIfOwned(work: Work) {
        synchronized(stateLock) {
            if (ownsLocked(work)) clearSessionArtifacts()
        }
    }

    private fun scheduleIdentifierRotation(
        shouldClearBinding: Boolean,
        updateIdentifier: () -> Unit,
    ) {
        // Unlike schedule, a rotation always forces a pass, and updateIdentifier runs under the
        // lock.
        synchronized(stateLock) {
            updateIdentifier()
            generation++
            pendingForce = true
            if (shouldClearBinding) {
                // The binding and delivered notifications are cleared in the same locked step as
                // the generation bump.
                store.clearRecipientBinding()
                clearDeliveredNotifications()
            }
            if (drainJob?.isActive != true) {
                drainJob =
                    scope.launch {
                        drain()
                    }
            }
        }
    }

    // Presentation history is cleared only when callers ask, which here means the session-change
    // paths.
    private fun clearSessionArtifacts(clearPresentationHistory: Boolean = false) {
        store.clearRegistrationMetadata()
        clearDeliveredNotifications()
        if (clearPresentationHistory) clearPushPresentationHistory()
    }

    private fun matchingRecipientAccountScope(value: String?): String? {
        // Both the incoming value and the stored binding for the current scope must be valid
        // before they are compared.
        if (!value.isValidRecipientBinding()) return null
        val accountScope = accountScopeProvider.current()?.takeIf { it.isValidPushAccountScope() } ?: return null
        val current = store.currentRecipientBinding(accountScope)
        if (!current.isValidRecipientBinding()) return null
        // Constant-time comparison of the bindings.
        return accountScope.takeIf {
            MessageDigest.isEqual(
                checkNotNull(value).toByteArray(Charsets.US_ASCII),
                checkNotNull(current).toByteArray(Charsets.US_ASCII),
            )
        }
    }

    private companion object {
        /**
         * 24 × 60 × 60 × 1,000 = 86,400,000 ms, the re-confirmation window for foreground passes.
         */
        const val CONFIRMATION_INTERVAL_MS = 24L * 60L * 60L * 1_000L
        /**
         * The bound on joining the old drain plus unregistering at logout.
         */
        const val LOGOUT_UNREGISTER_TIMEOUT_MS = 3_000L
    }
}
