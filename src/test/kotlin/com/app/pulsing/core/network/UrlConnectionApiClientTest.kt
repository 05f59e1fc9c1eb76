/*
 * Runs a JDK HttpServer on a free loopback port and checks what UrlConnectionApiClient sends and
 * how it maps replies. Each request is recorded with its method, URI, headers and UTF-8 body; the
 * reply uses the current status and reply fields plus a Retry-After header of 7, so a test sets
 * those before calling the client. The server is stopped after each test.
 */
package com.app.pulsing.core.network

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class UrlConnectionApiClientTest {
    /**
     * Header values are joined with commas so repeated headers fit in one string.
     */
    private class Received(val method: String, val uri: String, val headers: Map<String, String>, val body: String)

    private val received = mutableListOf<Received>()
    private var status = 200
    private var reply = """{"success":true,"data":{}}"""
    /**
     * Port 0 lets the system choose a free port; the real one is read back into baseUrl.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            received += Received(
                method = exchange.requestMethod,
                uri = exchange.requestURI.toString(),
                headers = exchange.requestHeaders.mapValues { it.value.joinToString(",") },
                body = exchange.requestBody.readBytes().toString(Charsets.UTF_8),
            )
            val bytes = reply.toByteArray()
            exchange.responseHeaders.add("Retry-After", "7")
            // The exact length is sent, so the client reads a fixed-length body.
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private val baseUrl = "http://127.0.0.1:${server.address.port}"
    private val feedback = mutableListOf<ApiFeedback>()
    /**
     * Records every feedback item the client emits, for the error test.
     */
    private val client = UrlConnectionApiClient(baseUrl, ApiFeedbackSink { feedback += it })

    @After
    fun stop() = server.stop(0)

    @Test
    fun sendsMethodPathQueryHeadersAndJsonBody() = runBlocking {
        val result = client.execute(
            ApiRequest(
                method = HttpMethod.Patch,
                path = ApiPath.from("/api/v1/me/profile/bio?lan=fa"),
                headers = mapOf("Authorization" to "Bearer token", "Idempotency-Key" to "key-1"),
                body = ApiBody.Json("""{"bio":"سلام"}"""),
            ),
        )

        assertEquals(200, (result as ApiResult.Success).statusCode)
        assertEquals(reply, result.value.body)
        val request = received.single()
        assertEquals("PATCH", request.method)
        assertEquals("/api/v1/me/profile/bio?lan=fa", request.uri)
        assertEquals("Bearer token", request.headers["Authorization"])
        // The JDK server normalises header names to one leading capital, so the lookups use
        // Idempotency-key and Content-type.
        assertEquals("key-1", request.headers["Idempotency-key"])
        assertTrue(request.headers.getValue("Content-type").startsWith("application/json"))
        // The body includes non-ASCII text, so this only passes if the client sends UTF-8, as the
        // server decodes it.
        assertEquals("""{"bio":"سلام"}""", request.body)
    }

    @Test
    fun multipartPartsCarryNameFileNameAndContentType() = runBlocking {
        client.execute(
            ApiRequest(
                method = HttpMethod.Post,
                path = ApiPath.from("/api/v1/me/profile-image"),
                body = ApiBody.Multipart(listOf(MultipartPart("file", "JPEGDATA".toByteArray(), "profile.jpg", "image/jpeg"))),
            ),
        )

        val request = received.single()
        // The boundary is taken from the header, so the expected body can be built around whatever
        // the client chose.
        val boundary = request.headers.getValue("Content-type").substringAfter("boundary=")
        assertTrue(request.headers.getValue("Content-type").startsWith("multipart/form-data"))
        // The exact layout is compared, down to CRLFs and the closing boundary with two trailing
        // dashes.
        assertEquals(
            "--$boundary\r\n" +
                "Content-Disposition: form-data; name=\"file\"; filename=\"profile.jpg\"\r\n" +
                "Content-Type: image/jpeg\r\n\r\nJPEGDATA\r\n--$boundary--\r\n",
            request.body,
        )
    }

    @Test
    fun errorStatusesBecomeHttpFailuresWithTheBackendFieldsAndOneFeedback() = runBlocking {
        status = 429
        reply = """{"success":false,"code":"errors.rate","messageKey":"errors.rate_key","message":"Slow down"}"""
        val request = ApiRequest(HttpMethod.Get, ApiPath.from("/api/v1/me"))

        val error = (client.execute(request) as ApiResult.Failure).error as ApiError.Http
        // The second, suppressed call must add no feedback, so exactly one item is expected in
        // all.
        client.execute(request.copy(feedbackPolicy = ApiFeedbackPolicy.Suppress))

        assertEquals(429, error.statusCode)
        assertEquals("errors.rate", error.code)
        assertEquals("errors.rate_key", error.messageKey)
        assertEquals("Slow down", error.message)
        assertEquals(reply, error.body)
        // Matched without regard to case, since the client's header names may be cased either way.
        assertEquals("7", error.headers.entries.first { it.key.equals("Retry-After", true) }.value)
        assertEquals(listOf(ApiFeedback("Slow down", ApiFeedbackTone.Error)), feedback)
    }

    @Test
    fun anUnreachableServerIsNoConnection() = runBlocking {
        // Stopping first closes the port, so the connection is refused and must map to
        // NoConnection, not an HTTP error.
        server.stop(0)
        val result = client.execute(ApiRequest(HttpMethod.Get, ApiPath.from("/api/v1/health")))
        assertEquals(ApiResult.Failure(ApiError.NoConnection), result)
    }
}
