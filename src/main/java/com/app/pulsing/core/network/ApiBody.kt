/*
 * Models a request body as either JSON text or a list of multipart parts.
 */
package com.app.pulsing.core.network

sealed interface ApiBody {
    data class Json(val value: String) : ApiBody

    data class Multipart(val parts: List<MultipartPart>) : ApiBody
}
