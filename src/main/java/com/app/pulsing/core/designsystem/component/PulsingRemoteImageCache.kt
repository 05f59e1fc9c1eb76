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

internal object PulsingRemoteImageCache {
    @Volatile private var diskCache: RemoteImageDiskCache? = null

    // Sized in KiB.
    private val images = object : LruCache<String, ImageBitmap>(32_768) {
        // Sizes are in KiB to match the 32,768 limit (32 MiB), and a bitmap under 1 KiB still
        // counts as 1.
        override fun sizeOf(key: String, value: ImageBitmap): Int = (value.asAndroidBitmap().allocationByteCount / 1024).coerceAtLeast(1)
    }

    // One mutex per URL so concurrent requests share a single load.
    private val loads = ConcurrentHashMap<String, Mutex>()

    fun initialize(context: Context) {
        if (diskCache != null) return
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
            // Another caller may have finished the load while this one waited on the mutex, so
            // re-checking avoids a second load.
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
        // An entry that fails to decode is removed so it is not read again, and null lets the
        // network load run.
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
            // Only data that decodes is written to disk.
            if (data != null && bitmap != null) {
                diskCache?.write(url, data)
                images.put(url, bitmap)
                return bitmap
            }
            // Of the three attempts, only the first two wait afterwards, so a final failure
            // returns at once.
            if (attempt < 2) delay(REMOTE_IMAGE_RETRY_DELAYS_MS[attempt])
        }
        return null
    }
}
