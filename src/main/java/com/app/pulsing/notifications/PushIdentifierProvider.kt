package com.app.pulsing.notifications

interface PushIdentifierProvider {
    /**
     * Suspends, so call it from a coroutine; the result is never null.
     */
    suspend fun preferredIdentifier(): PushIdentifier
}
