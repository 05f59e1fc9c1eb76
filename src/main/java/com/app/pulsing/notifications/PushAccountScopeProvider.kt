package com.app.pulsing.notifications

interface PushAccountScopeProvider {
    /**
     * Synchronous; null when no account scope is available.
     */
    fun current(): String?
}
