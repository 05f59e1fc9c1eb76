/*
 * Pairs an API base URL with an ApiBuildEnvironment value.
 */
package com.app.pulsing.core.network

data class ResolvedApiSession(
    val baseUrl: String,
    val buildEnvironment: ApiBuildEnvironment,
)
