/*
 * Fetches an avatar over HTTP with caching turned off, decodes it scaled so its longest edge is at
 * most 192 pixels, pixelates and blurs it, and keeps only the blurred bitmap in an in-memory LRU
 * cache keyed by URL. blurred() checks the cache, then serializes loads of the same URL through a
 * mutex shared in a concurrent map, running the download and image work on the IO dispatcher.
 * clear() bumps a generation counter before emptying the cache, so a load that began earlier
 * discards its result instead of caching it. The blur runs three horizontal-then-vertical box
 * passes over packed ARGB ints.
 */
package com.app.pulsing.feature.discover.presentation.privacy

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.util.LruCache
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private const val BytesPerKilobyte = 1_024
/**
 * A 16,384 budget, in the kilobyte units that sizeOf reports, so about 16 MiB of decoded bitmaps.
 */
private const val MemoryCacheKilobytes = 16 * BytesPerKilobyte
private const val NetworkTimeoutMillis = 8_000
/**
 * Caps downloads at 12 MiB, both by declared length and by bytes actually read.
 */
private const val MaximumImageBytes = 12 * BytesPerKilobyte * BytesPerKilobyte
private const val MaximumPixelSize = 192

internal fun clearDiscoveryPrivateAvatarMemory() = DiscoveryPrivateAvatarStore.clear()

/** Downloads without persisting and blurs before exposing a bitmap. */
internal object DiscoveryPrivateAvatarStore {
    // Sizes entries by their decoded bitmap memory in kilobytes.
    private val images =
        object : LruCache<String, ImageBitmap>(MemoryCacheKilobytes) {
            override fun sizeOf(key: String, value: ImageBitmap): Int {
                // A 192x144 ARGB_8888 result needs at least 110,592 bytes, which counts as 108
                // units.
                val bytes = value.asAndroidBitmap().allocationByteCount
                // Rounds down but never below 1, so tiny bitmaps still take up cache space.
                return (bytes / BytesPerKilobyte).coerceAtLeast(1)
            }
        }
    // Holds one mutex per URL that is loading, so concurrent callers for that URL wait for a
    // single download.
    private val loads = ConcurrentHashMap<String, Mutex>()
    private val ownershipGeneration = AtomicLong()

    /** Cancellation leaves other callers with the same URL able to retry. */
    suspend fun blurred(url: String): ImageBitmap? {
        // A blank URL returns null without any network access.
        if (url.isBlank()) return null
        val cached = images[url]
        if (cached != null) return cached

        val mutex = loads.getOrPut(url) { Mutex() }
        // Read before waiting on the lock, so a clear() during the wait or the download
        // invalidates this call.
        val generation = ownershipGeneration.get()
        try {
            mutex.withLock {
                // A caller that held the lock before this one may already have cached the image.
                val cachedAfterLock = images[url]
                if (cachedAfterLock != null) return cachedAfterLock

                // A failed load caches nothing, so a later call tries again.
                val loaded = load(url) ?: return null
                // Reject work from an account whose blur cache was cleared in transit.
                if (generation != ownershipGeneration.get()) return null
                images.put(url, loaded)
                return loaded
            }
        } finally {
            // The two-argument remove only drops the entry if it still maps to this mutex, leaving
            // any newer one in place.
            loads.remove(url, mutex)
        }
    }

    private suspend fun load(url: String): ImageBitmap? =
        withContext(Dispatchers.IO) {
            // Any exception from network, decode or blur becomes null.
            runCatching {
                val bytes = readEphemeral(url) ?: return@runCatching null
                val bitmap = decodeDownsampled(bytes) ?: return@runCatching null
                // Discard raw bytes and only expose the irreversibly blurred copy.
                obscure(bitmap).asImageBitmap()
            }.getOrNull()
        }

    fun clear() {
        // Incremented before eviction so in-flight loads compare against the new value.
        ownershipGeneration.incrementAndGet()
        images.evictAll()
        // Callers already waiting keep their own mutex reference.
        loads.clear()
    }
}

private fun readEphemeral(url: String): ByteArray? = runCatching {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.apply {
        connectTimeout = NetworkTimeoutMillis
        readTimeout = NetworkTimeoutMillis
        instanceFollowRedirects = true
        useCaches = false
        defaultUseCaches = false
        setRequestProperty("Accept", "image/*")
        setRequestProperty("Cache-Control", "no-store, no-cache")
        setRequestProperty("Pragma", "no-cache")
    }
    try {
        val status = connection.responseCode
        // A missing Content-Length reads as -1 and passes this check, and readAtMost then enforces
        // the cap.
        if (status !in 200..299 || connection.contentLengthLong > MaximumImageBytes) {
            return@runCatching null
        }
        connection.inputStream.buffered().use { input -> input.readAtMost(MaximumImageBytes) }
    } finally {
        // Runs on the early return too, so each connection is released.
        connection.disconnect()
    }
}.getOrNull()

/**
 * Returns null once the running total exceeds the maximum, so exactly maximum bytes is accepted.
 * With a maximum of 10, reads of 8 then 4 give 12 and null.
 */
private fun InputStream.readAtMost(maximum: Int): ByteArray? {
    val output = ByteArrayOutputStream(minOf(DEFAULT_BUFFER_SIZE, maximum))
    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
    var copied = 0
    while (true) {
        val read = read(buffer)
        if (read < 0) break
        copied += read
        if (copied > maximum) return null
        output.write(buffer, 0, read)
    }
    return output.toByteArray()
}

private fun decodeDownsampled(bytes: ByteArray): Bitmap? {
    val source = ImageDecoder.createSource(ByteBuffer.wrap(bytes))
    return ImageDecoder.decodeBitmap(source) { decoder, info, _ ->
        val largestEdge = maxOf(info.size.width, info.size.height)
        // A 1024x768 image gives 192/1024 = 0.1875 and a 192x144 target. Smaller images keep scale
        // 1 and are never enlarged.
        val scale = minOf(1f, MaximumPixelSize.toFloat() / largestEdge.toFloat())
        decoder.setTargetSize(
            (info.size.width * scale).roundToInt().coerceAtLeast(1),
            (info.size.height * scale).roundToInt().coerceAtLeast(1)
        )
        // Software allocation keeps the pixels readable by getPixels, and the copy makes the
        // bitmap mutable ARGB_8888.
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
    }.copy(Bitmap.Config.ARGB_8888, true)
}

// Destroy high-frequency details by pixelating, then blur with a wide radius.
private fun obscure(source: Bitmap): Bitmap {
    val smallestEdge = minOf(source.width, source.height).coerceAtLeast(1)
    // For a 192x144 bitmap, 144/3 = 48 beats the floor of 32, which gives a 4x3 thumbnail.
    val downsample = maxOf(32f, smallestEdge / 3f).roundToInt()
    val small = Bitmap.createScaledBitmap(
        source,
        (source.width / downsample).coerceAtLeast(1),
        (source.height / downsample).coerceAtLeast(1),
        false
    )
    // Scaling back up without filtering turns each thumbnail pixel into a solid block.
    val softened = Bitmap.createScaledBitmap(small, source.width, source.height, false)
    val working = softened.copy(Bitmap.Config.ARGB_8888, true)
    // createScaledBitmap may hand back the source itself when the size is unchanged, so the source
    // is not recycled here.
    if (small !== source) small.recycle()
    return try {
        // For an edge of 144, 144/6 = 24 is raised to 28, and 28 × 0.58 = 16.24 rounds to a radius
        // of 16.
        val radius = maxOf(28f, smallestEdge / 6f).times(0.58f).roundToInt()
        approximateGaussianBlur(working, radius)
    } finally {
        // Both inputs are released because the blur returns a newly created bitmap.
        working.recycle()
        source.recycle()
    }
}

private fun approximateGaussianBlur(source: Bitmap, radius: Int): Bitmap {
    val width = source.width
    val height = source.height
    val priorities = IntArray(width * height).also { source.getPixels(it, 0, width, 0, 0, width, height) }
    val blurred = IntArray(priorities.size)
    // Three box passes keep the edge falloff close to a Gaussian blur.
    repeat(3) {
        // Each pair moves data out of priorities into blurred and back, so the final result is
        // always in priorities.
        blurHorizontal(priorities, blurred, width, height, radius)
        blurVertical(blurred, priorities, width, height, radius)
    }
    return Bitmap.createBitmap(priorities, width, height, Bitmap.Config.ARGB_8888)
}

/**
 * Holds running per-channel sums for a sliding window. shifted subtracts the pixel leaving the
 * window and adds the one entering it.
 */
private data class ChannelSums(val a: Int, val r: Int, val g: Int, val b: Int) {
    fun shifted(leaving: Int, entering: Int): ChannelSums =
        ChannelSums(
            a = a + entering.alpha - leaving.alpha,
            r = r + entering.red - leaving.red,
            g = g + entering.green - leaving.green,
            b = b + entering.blue - leaving.blue
        )

    /**
     * Dividing by the window size keeps each channel at 255 or below, so the shifted fields never
     * overlap.
     */
    fun color(divisor: Int): Int =
        (a / divisor shl 24) or
            (r / divisor shl 16) or
            (g / divisor shl 8) or
            (b / divisor)
}

private fun blurHorizontal(
    input: IntArray,
    output: IntArray,
    width: Int,
    height: Int,
    radius: Int
) {
    // With radius 16, each output pixel averages 33 samples.
    val divisor = radius * 2 + 1
    for (row in 0 until height) {
        val base = row * width
        // The first window is centred on column 0, with positions left of the edge counted as
        // repeats of the first pixel.
        var sums = channelSums(input, base, width, radius)
        for (column in 0 until width) {
            output[base + column] = sums.color(divisor)
            // Clamped indices keep repeating edge pixels, so every window still holds exactly
            // divisor samples, even when the radius exceeds the width.
            sums = sums.shifted(
                leaving = input[base + (column - radius).coerceIn(0, width - 1)],
                entering = input[base + (column + radius + 1).coerceIn(0, width - 1)]
            )
        }
    }
}

private fun blurVertical(
    input: IntArray,
    output: IntArray,
    width: Int,
    height: Int,
    radius: Int
) {
    val divisor = radius * 2 + 1
    for (column in 0 until width) {
        // A stride of width walks down one column of the row-major array.
        var sums = channelSums(
            pixels = input,
            start = column,
            length = height,
            radius = radius,
            stride = width
        )
        for (row in 0 until height) {
            output[row * width + column] = sums.color(divisor)
            sums = sums.shifted(
                leaving = input[(row - radius).coerceIn(0, height - 1) * width + column],
                entering = input[(row + radius + 1).coerceIn(0, height - 1) * width + column]
            )
        }
    }
}

private fun channelSums(
    pixels: IntArray,
    start: Int,
    length: Int,
    radius: Int,
    stride: Int = 1
): ChannelSums {
    var sums = ChannelSums(a = 0, r = 0, g = 0, b = 0)
    for (offset in -radius..radius) {
        val index = start + offset.coerceIn(0, length - 1) * stride
        // A leaving value of 0 subtracts nothing from any channel, so this only adds the pixel.
        sums = sums.shifted(leaving = 0, entering = pixels[index])
    }
    return sums
}

private val Int.alpha: Int
    get() = ushr(24) and 0xFF

private val Int.red: Int
    get() = ushr(16) and 0xFF

private val Int.green: Int
    get() = ushr(8) and 0xFF

private val Int.blue: Int
    get() = and(0xFF)
