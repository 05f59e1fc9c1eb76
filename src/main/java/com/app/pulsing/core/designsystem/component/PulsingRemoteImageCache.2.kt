package com.app.pulsing.core.designsystem.component

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val MAX_REMOTE_IMAGE_BYTES = 12 * 1024 * 1024
private const val REMOTE_IMAGE_TIMEOUT_MS = 8_000
private const val REMOTE_IMAGE_ATTEMPTS = 3
private const val DISK_CACHE_DIRECTORY = "pulsing-profile-images"
private const val DISK_CACHE_SIZE_BYTES = 128L * 1024L * 1024L
private const val BYTES_PER_KILOBYTE = 1024
private const val CACHE_EXTENSION = "img"
private const val DISK_CACHE_TEMP_PREFIX = "pulsing-image-"
private const val MEMORY_CACHE_SIZE_KB = 32 * BYTES_PER_KILOBYTE
private val REMOTE_IMAGE_RETRY_DELAYS_MS = longArrayOf(
    300,
    900,
)

internal suspend fun decodeImage(data: ByteArray): ImageBitmap? = withContext(Dispatchers.IO) {
    BitmapFactory.decodeByteArray(data, 0, data.size)?.asImageBitmap()
}

internal suspend fun loadRemoteImageData(url: String): ByteArray? = withContext(Dispatchers.IO) {
    // Any failure, such as a malformed URL, timeout or IO error, becomes null.
    runCatching {
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = REMOTE_IMAGE_TIMEOUT_MS
            readTimeout = REMOTE_IMAGE_TIMEOUT_MS
            instanceFollowRedirects = true
            useCaches = true
            setRequestProperty("Accept", "image/*")
        }
        try {
            val responseCode = connection.responseCode
            // contentLengthLong is -1 when the server sends no length, so this only rejects
            // declared oversize bodies; readAtMost enforces the cap while reading.
            if (responseCode !in 200..299 || connection.contentLengthLong > MAX_REMOTE_IMAGE_BYTES) {
                return@runCatching null
            }
            connection.inputStream.buffered().use { input ->
                input.readAtMost(MAX_REMOTE_IMAGE_BYTES)
            }
        } finally {
            // Also runs on the early null return for a bad status or oversized body.
            connection.disconnect()
        }
    }.getOrNull()
}

// Returns null once the stream turns out to be longer than maxBytes.
private fun InputStream.readAtMost(maxBytes: Int): ByteArray? {
    val output = ByteArrayOutputStream(minOf(DEFAULT_BUFFER_SIZE, maxBytes))
    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
    var totalBytes = 0

    while (true) {
        val bytesRead = read(buffer)
        if (bytesRead < 0) return output.toByteArray()
        totalBytes += bytesRead
        // Checked before writing, so a body of exactly maxBytes is kept and one byte more yields
        // null without buffering the excess.
        if (totalBytes > maxBytes) return null
        output.write(buffer, 0, bytesRead)
    }
}

internal fun String.sha256(): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8))
    // A negative byte such as -1 formats as "ff", so the result is always 64 hex characters.
    return digest.joinToString("") { byte -> "%02x".format(byte) }
}
