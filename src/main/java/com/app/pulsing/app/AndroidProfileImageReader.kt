/*
 * Turns a content URI picked as a profile picture into an in-memory ProfileImageUpload, doing all
 * ContentResolver work on Dispatchers.IO. The MIME type the resolver reports is checked first. The
 * stream is then copied with readLimited, which stops soon after the size cap, and the copied
 * length is checked again. A failed check or a stream that cannot be opened yields null, and the
 * MIME type also picks the upload's file name.
 */
package com.app.pulsing.app

import android.content.ContentResolver
import android.net.Uri
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.common.ProfileImageUpload
import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val MAX_PROFILE_IMAGE_BYTES = 8 * 1024 * 1024

class AndroidProfileImageReader(
    private val contentResolver: ContentResolver,
) : ProfileImageReader {
    override suspend fun read(uri: String): ProfileImageUpload? = withContext(Dispatchers.IO) {
        val parsedUri = Uri.parse(uri)
        // A URI with no reported type is treated as JPEG, so it passes the type check and gets the
        // name profile.jpg.
        val mimeType = contentResolver.getType(parsedUri) ?: "image/jpeg"
        if (mimeType !in supportedTypes) return@withContext null
        val bytes = contentResolver.openInputStream(parsedUri)?.use { stream ->
            stream.readLimited()
        } ?: return@withContext null
        // readLimited can return a little more than the cap. For a 9 MiB file it stops after
        // 8,388,608 bytes plus at most one buffer, and this check turns that into null, while a
        // file of exactly 8,388,608 bytes is kept.
        if (bytes.size > MAX_BYTES) return@withContext null
        ProfileImageUpload(
            bytes = bytes,
            fileName = when (mimeType) {
                "image/png" -> "profile.png"
                "image/webp" -> "profile.webp"
                else -> "profile.jpg"
            },
            contentType = mimeType,
        )
    }

    private companion object {
        const val MAX_BYTES = 8 * 1024 * 1024
        val supportedTypes = setOf("image/jpeg", "image/png", "image/webp")
    }
}

// Stops reading once the limit is passed, so oversized images can be detected without loading them fully.
private fun InputStream.readLimited(): ByteArray {
    val output = ByteArrayOutputStream()
    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
    var total = 0
    // Because the condition uses <=, reading goes on until the total passes the limit or the
    // stream ends, so an over-limit stream always comes back longer than the limit.
    while (total <= MAX_PROFILE_IMAGE_BYTES) {
        val read = read(buffer)
        if (read < 0) break
        output.write(buffer, 0, read)
        total += read
    }
    return output.toByteArray()
}
