/*
 * Holds process-wide foreground push state: whether the app is visible, which surface key is on
 * screen, the banner currently shown, and a stream of received-push events. Each received push
 * gets a new sequence number and is always emitted as an event. When asked to present, it also
 * replaces the shown banner. The banner is cleared when the app goes invisible, when a surface the
 * push is relevant to is entered, or when its sequence is dismissed.
 */
package com.app.pulsing.notifications

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

internal object PushPresentationRuntime {
    private val appVisible = AtomicBoolean(false)
    private val surface = AtomicReference<String?>(null)
    private val sequence = AtomicLong()
    private val mutablePresentation = MutableStateFlow<ForegroundPushPresentation?>(null)
    /**
     * No replay and eight buffered slots, dropping the oldest when full, so tryEmit always
     * succeeds and collectors that subscribe late miss earlier events.
     */
    private val mutableEvents = MutableSharedFlow<ForegroundPushEvent>(
        replay = 0,
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val presentation: StateFlow<ForegroundPushPresentation?> = mutablePresentation.asStateFlow()
    val events: SharedFlow<ForegroundPushEvent> = mutableEvents.asSharedFlow()

    fun setAppVisible(visible: Boolean) {
        appVisible.set(visible)
        if (!visible) mutablePresentation.value = null
    }

    fun enterSurface(key: String) {
        val normalized = normalizedPushKey(key)
        surface.set(normalized)
        val current = mutablePresentation.value ?: return
        val navigation = current.navigation ?: return
        if (isPushRelevantToSurface(
                notificationType = navigation.notificationType,
                surface = normalized,
                conversationId = navigation.conversationId,
                actorUserId = navigation.actorUserId
            )
        ) {
            // compareAndSet keeps a banner that a concurrent receiveForeground swapped in
            // meanwhile from being cleared.
            mutablePresentation.compareAndSet(current, null)
        }
    }

    fun leaveSurface(key: String) {
        surface.compareAndSet(normalizedPushKey(key), null)
    }

    fun snapshot(): PushPresentationSnapshot = PushPresentationSnapshot(
        appVisible = appVisible.get(),
        surface = surface.get()
    )

    fun receiveForeground(content: PushNotificationContent, shouldPresent: Boolean) {
        // Taken before emitting, so the event and any banner from the same push share one number,
        // which dismissForeground later matches.
        val sequenceValue = sequence.incrementAndGet()
        mutableEvents.tryEmit(
            ForegroundPushEvent(
                sequence = sequenceValue,
                type = content.type,
                conversationId = content.navigation?.conversationId,
                actorUserId = content.navigation?.actorUserId
            )
        )
        if (shouldPresent) {
            mutablePresentation.value = ForegroundPushPresentation(
                sequence = sequenceValue,
                title = content.title,
                body = content.body,
                navigation = content.navigation
            )
        }
    }

    fun dismissForeground(sequence: Long) {
        val current = mutablePresentation.value ?: return
        if (current.sequence == sequence) {
            mutablePresentation.compareAndSet(current, null)
        }
    }

    fun clearForeground() {
        mutablePresentation.value = null
    }
}
