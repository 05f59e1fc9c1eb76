/*
 * Keeps the resolved session in a MutableStateFlow that starts as null. setSession replaces the
 * value, and collectors of the read-only session view observe the latest one.
 */
package com.app.pulsing.core.network

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class InMemoryApiSessionRepository : ApiSessionRepository {
    private val mutableSession = MutableStateFlow<ResolvedApiSession?>(null)

    override val session: StateFlow<ResolvedApiSession?> = mutableSession.asStateFlow()

    override fun setSession(session: ResolvedApiSession) {
        mutableSession.value = session
    }
}
