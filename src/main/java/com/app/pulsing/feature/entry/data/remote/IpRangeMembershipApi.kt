/*
 * Declares a suspending check that returns IP range membership inside an ApiResult.
 */
package com.app.pulsing.feature.entry.data.remote

import com.app.pulsing.core.network.ApiResult

internal interface IpRangeMembershipApi {
    suspend fun check(): ApiResult<IpRangeMembershipDto>
}
