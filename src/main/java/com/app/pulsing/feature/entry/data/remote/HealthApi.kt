/*
 * Declares a suspending health check that returns a HealthStatusDto inside an ApiResult.
 */
package com.app.pulsing.feature.entry.data.remote

import com.app.pulsing.core.network.ApiResult

internal interface HealthApi {
    suspend fun check(): ApiResult<HealthStatusDto>
}
