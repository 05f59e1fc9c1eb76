/*
 * Outcome of an API call: Success carries a value and its HTTP status code, and Failure carries an
 * ApiError.
 */
package com.app.pulsing.core.network

sealed interface ApiResult<out T> {
    data class Success<T>(val value: T, val statusCode: Int) : ApiResult<T>
    data class Failure(val error: ApiError) : ApiResult<Nothing>
}
