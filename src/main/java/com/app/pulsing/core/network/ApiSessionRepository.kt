/*
 * Declares an observable, possibly null ResolvedApiSession and a setter that replaces it.
 */
package com.app.pulsing.core.network

import kotlinx.coroutines.flow.StateFlow

interface ApiSessionRepository {
    val session: StateFlow<ResolvedApiSession?>

    fun setSession(session: ResolvedApiSession)
}
