/*
 * One multipart form part: a field name, raw bytes, and an optional file name and content type.
 */
package com.app.pulsing.core.network

data class MultipartPart(
    val name: String,
    val value: ByteArray,
    val fileName: String? = null,
    val contentType: String? = null,
)
