/*
 * Describes one call: its method, relative path, headers, optional body, and feedback policy,
 * which is automatic by default.
 */
package com.app.pulsing.core.network

data class ApiRequest(
    val method: HttpMethod,
    val path: ApiPath,
    val headers: Map<String, String> = emptyMap(),
    val body: ApiBody? = null,
    val feedbackPolicy: ApiFeedbackPolicy = ApiFeedbackPolicy.Automatic
)
