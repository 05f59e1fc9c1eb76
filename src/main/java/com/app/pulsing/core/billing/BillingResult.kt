/*
 * Carries the outcome of a billing call: a typed value, or a Failure typed Nothing so that it fits
 * any BillingResult<T>.
 */
package com.app.pulsing.core.billing

sealed interface BillingResult<out T> {
    data class Success<T>(val value: T, val message: String?) : BillingResult<T>
    data class Failure(
        val message: String?,
        val code: String?,
        val statusCode: Int? = null,
    ) : BillingResult<Nothing>
}
