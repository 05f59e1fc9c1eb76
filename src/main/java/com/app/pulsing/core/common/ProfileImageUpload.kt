/*
 * Carries an image's raw bytes together with its file name and content type.
 */
package com.app.pulsing.core.common

data class ProfileImageUpload(
    val bytes: ByteArray,
    val fileName: String,
    val contentType: String,
)
