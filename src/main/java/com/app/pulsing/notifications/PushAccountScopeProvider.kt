package com.app.pulsing.notifications

interface PushAccountScopeProvider {
    /**
     * Synchronous and non-null, so a scope must always be available.
     */
    fun current(): String
}
