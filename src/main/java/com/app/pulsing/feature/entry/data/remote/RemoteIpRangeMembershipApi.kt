/*
 * Asks the server whether the requesting client falls in an IP range with a GET, then pulls one
 * boolean out of the raw response body with a regular expression instead of a JSON parser. Client
 * failures pass through unchanged. A successful response without a usable isInRange value becomes
 * an InvalidPayload failure.
 */
package com.app.pulsing.feature.entry.data.remote

import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod

internal class RemoteIpRangeMembershipApi(
    private val client: ApiClient,
) : IpRangeMembershipApi {
    override suspend fun check(): ApiResult<IpRangeMembershipDto> =
        when (val result = client.execute(ApiRequest(HttpMethod.Get, ApiPath.from("/api/v1/network/ip-range-membership")))) {
            is ApiResult.Failure -> result
            is ApiResult.Success -> parseMembership(result)
        }

    private fun parseMembership(
        result: ApiResult.Success<ApiResponse>,
    ): ApiResult<IpRangeMembershipDto> {
        // Only a bare literal counts. For example, {"isInRange" : true} yields true, but
        // "isInRange":"true" or 1 does not match and returns the failure.
        val isInRange = IS_IN_RANGE_PATTERN.find(result.value.body)
            ?.groupValues
            ?.getOrNull(1)
            ?.toBooleanStrictOrNull()
            ?: return ApiResult.Failure(
                ApiError.InvalidPayload("Missing isInRange."),
            )
        return ApiResult.Success(
            value = IpRangeMembershipDto(isInRange),
            statusCode = result.statusCode,
        )
    }

    private companion object {
        /**
         * Matches the first occurrence anywhere in the body, allowing whitespace around the colon,
         * and captures the literal as group 1.
         */
        val IS_IN_RANGE_PATTERN =
            Regex("""\"isInRange\"\s*:\s*(true|false)""")
    }
}
