/*
 * Loads remote images as ImageBitmaps through two cache layers: an in-memory LruCache keyed by URL
 * and, once initialize has run, a size-capped directory of files under the app cache dir.
 * getOrLoad checks memory, then under a per-URL mutex checks memory again, then disk, then the
 * network with up to three attempts. A successful download is written to both layers. Downloads
 * are capped by declared length and by bytes actually read, and file and network work runs on
 * Dispatchers.IO. invalidate and clear drop entries from both layers.
 */
package com.app.pulsing.core.designsystem.component

import android.content.Context
import android.util.LruCache
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.asImageBitmap
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object PulsingRemoteImageCache {
    /**
     * Stays null until initialize runs; until then the disk steps return early and only memory
     * caching applies.
     */
    @Volatile private var diskCache: RemoteImageDiskCache? = null

    // Sized in KiB.
    private val images = object : LruCache<String, ImageBitmap>(32_768) {
        // Weight is whole KiB of the bitmap's allocation, so a 360,000-byte bitmap counts as 351.
        // Bitmaps under 1 KiB count as 1, so every entry weighs something against the limit.
        override fun sizeOf(key: String, value: ImageBitmap): Int = (value.asAndroidBitmap().allocationByteCount / 1024).coerceAtLeast(1)
    }

    // One mutex per URL so concurrent requests share a single load.
    private val loads = ConcurrentHashMap<String, Mutex>()

    fun initialize(context: Context) {
        if (diskCache != null) return
        // Double-checked so that concurrent first calls create only one disk cache; the volatile
        // field makes the unlocked check see a finished instance.
        synchronized(this) {
            if (diskCache == null) {
                diskCache = RemoteImageDiskCache(
                    directory = File(context.applicationContext.cacheDir, "pulsing-profile-images"),
                    maxBytes = 134_217_728L,
                )
            }
        }
    }

    internal fun get(url: String): ImageBitmap? = images[url]

    internal suspend fun getOrLoad(url: String): ImageBitmap? {
        images[url]?.let { return it }
        val loadMutex = loads.getOrPut(url) { Mutex() }
        return loadMutex.withLock {
            // The second check lets callers that queued behind a finished load reuse its bitmap
            // instead of loading again.
            images[url]?.let { return@withLock it }
            loadFromDisk(url) ?: loadFromNetwork(url)
        }
    }

    suspend fun invalidate(url: String?) {
        val remoteUrl = url?.takeIf(String::isNotBlank) ?: return
        images.remove(remoteUrl)
        diskCache?.remove(remoteUrl)
    }

    suspend fun clear() {
        images.evictAll()
        diskCache?.clear()
    }

    private suspend fun loadFromDisk(url: String): ImageBitmap? {
        val cache = diskCache ?: return null
        val data = cache.read(url) ?: return null
        return decodeImage(data)
            ?.also { bitmap ->
                images.put(url, bitmap)
            }
            ?: cache.remove(url).let { null }
    }

    private suspend fun loadFromNetwork(url: String): ImageBitmap? {
        repeat(3) { attempt ->
            val data = loadRemoteImageData(url)
            val bitmap = data?.let { decodeImage(it) }
            if (data != null && bitmap != null) {
                diskCache?.write(url, data)
                images.put(url, bitmap)
                return bitmap
            }
            // Attempts 0 and 1 wait 300 ms and 900 ms before retrying; the third failure returns
            // null without waiting.
            if (attempt < 2) delay(REMOTE_IMAGE_RETRY_DELAYS_MS[attempt])
        }
        return null
    }
}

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
    runCatching {
        // Any exception here, such as a malformed URL or a timeout, becomes null through
        // getOrNull.
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = REMOTE_IMAGE_TIMEOUT_MS
            readTimeout = REMOTE_IMAGE_TIMEOUT_MS
            instanceFollowRedirects = true
            useCaches = true
            setRequestProperty("Accept", "image/*")
        }
        try {
            val responseCode = connection.responseCode
            // contentLengthLong is -1 when the length is unknown, which passes this check, so
            // readAtMost still enforces the cap while reading.
            if (responseCode !in 200..299 || connection.contentLengthLong > MAX_REMOTE_IMAGE_BYTES) {
                return@runCatching null
            }
            connection.inputStream.buffered().use { input ->
                input.readAtMost(MAX_REMOTE_IMAGE_BYTES)
            }
        } finally {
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
        // A stream of exactly maxBytes is returned whole; one byte more returns null before it is
        // written.
        if (bytesRead < 0) return output.toByteArray()
        totalBytes += bytesRead
        if (totalBytes > maxBytes) return null
        output.write(buffer, 0, bytesRead)
    }
}

internal fun String.sha256(): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8))
    // Each digest byte becomes two lowercase hex digits, giving a 64-character name.
    return digest.joinToString("") { byte -> "%02x".format(byte) }
}

/**
 * Files named by the SHA-256 of their URL in [directory]. A write goes to a temporary file that is
 * then renamed, and trims the oldest entries (by last use) until the total fits [maxBytes].
 */
internal class RemoteImageDiskCache(
    private val directory: File,
    private val maxBytes: Long,
) {
    private val lock = Mutex()

    private fun fileFor(url: String): File = File(directory, "${url.sha256()}.$CACHE_EXTENSION")

    suspend fun read(url: String): ByteArray? = withContext(Dispatchers.IO) {
        lock.withLock {
            val file = fileFor(url)
            if (!file.isFile) return@withLock null
            // Touching the modification time on read makes trim treat recently read files as
            // recently used.
            runCatching { file.readBytes() }.getOrNull()?.also { file.setLastModified(System.currentTimeMillis()) }
        }
    }

    suspend fun write(url: String, data: ByteArray) = withContext(Dispatchers.IO) {
        lock.withLock {
            runCatching {
                directory.mkdirs()
                val temp = File.createTempFile(DISK_CACHE_TEMP_PREFIX, null, directory)
                temp.writeBytes(data)
                val target = fileFor(url)
                // If the rename fails, the old target is deleted and the rename retried; if that
                // also fails, the temp file is removed. runCatching swallows any I/O failure.
                if (!temp.renameTo(target)) {
                    target.delete()
                    if (!temp.renameTo(target)) temp.delete()
                }
                trim()
            }
        }
    }

    suspend fun remove(url: String) = withContext(Dispatchers.IO) {
        lock.withLock { fileFor(url).delete() }
    }

    suspend fun clear() = withContext(Dispatchers.IO) {
        // Deletes every file in the directory, not only cache entries.
        lock.withLock { directory.listFiles()?.forEach { it.delete() } }
    }

    private fun trim() {
        // Only files with the cache extension count toward the total, sorted oldest first.
        val entries = directory.listFiles { file -> file.name.endsWith(".$CACHE_EXTENSION") }
            ?.sortedBy { it.lastModified() } ?: return
        var total = entries.sumOf { it.length() }
        for (entry in entries) {
            // With a limit of 100 and files of 60, 50 and 30 bytes from oldest to newest, only the
            // 60-byte file is deleted, leaving 80.
            if (total <= maxBytes) break
            total -= entry.length()
            entry.delete()
        }
    }
}
