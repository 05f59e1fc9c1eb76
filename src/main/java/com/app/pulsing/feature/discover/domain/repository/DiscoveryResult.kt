/*
 * Wraps a discovery call's outcome as either a Success holding a value or a Failure holding error
 * fields. Because the interface is sealed, a when over it needs only these two branches.
 */
package com.app.pulsing.feature.discover.domain.repository

sealed interface DiscoveryResult<out T> {
    data class Success<T>(
        val value: T,
        val message: String? = null,
        val source: DiscoveryResultSource = DiscoveryResultSource.Network
    ) : DiscoveryResult<T>

    /**
     * Failure extends DiscoveryResult<Nothing>, and since T is out, a single Failure fits any
     * result type.
     */
    data class Failure(
        val kind: DiscoveryFailureKind,
        val message: String? = null,
        val code: String? = null,
        val statusCode: Int? = null,
        val retryAfterSeconds: Int? = null,
        val details: DiscoveryFailureDetails? = null,
        val validationError: String? = null
    ) : DiscoveryResult<Nothing>
}
