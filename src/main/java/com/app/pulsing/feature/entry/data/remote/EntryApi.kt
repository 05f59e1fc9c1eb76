/*
 * Declares the remote call that fetches entry bootstrap data as an ApiResult.
 */
package com.app.pulsing.feature.entry.data.remote

import com.app.pulsing.core.network.ApiResult

internal interface EntryApi {
    suspend fun getBootstrap(): ApiResult<EntryBootstrapDto>
}
