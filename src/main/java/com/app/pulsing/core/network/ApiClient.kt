package com.app.pulsing.core.network

/** Executes requests against the app-owned HTTP contract without exposing transport types. */
fun interface ApiClient {
    /**
     * Suspending call; the outcome comes wrapped in ApiResult, not bare.
     */
    suspend fun execute(request: ApiRequest): ApiResult<ApiResponse>
}
