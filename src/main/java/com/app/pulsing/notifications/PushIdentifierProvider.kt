package com.app.pulsing.notifications

interface PushIdentifierProvider {
    /**
     * Suspends, so call it from a coroutine; null when no identifier is available.
     */
    suspend fun preferredIdentifier(): PushIdentifier?
}
