/*
 * Exposes the container's clearAuthenticatedSession call as a suspending no-argument function
 * value.
 */
package com.app.pulsing.app

internal class ClearAuthenticatedSessionReference(
    private val container: AppContainer,
) : suspend () -> Unit {
    override suspend fun invoke() {
        container.clearAuthenticatedSession()
    }
}
