package com.app.pulsing.core.network

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends each request to baseUrl + path with HttpURLConnection. Any 2xx is a Success; any other
 * status becomes ApiError.Http with the backend code, messageKey and message read from the body.
 */
class UrlConnectionApiClient(
    private val baseUrl: String,
    private val feedbackController: ApiFeedbackSink? = null,
) : ApiClient {
    override suspend fun execute(request: ApiRequest): ApiResult<ApiResponse> {
        val result = withContext(Dispatchers.IO) { send(request) }
        publishFailure(result, request.feedbackPolicy)
        return result
    }

    private fun send(request: ApiRequest): ApiResult<ApiResponse> {
        val connection = try {
            URL(baseUrl + request.path.value).openConnection() as HttpURLConnection
        } catch (exception: IOException) {
            return ApiResult.Failure(ApiError.Configuration("Invalid request URL."))
        }
        return try {
            connection.connectTimeout = CONNECT_TIMEOUT_MS
            connection.readTimeout = READ_TIMEOUT_MS
            connection.useCaches = false
            connection.instanceFollowRedirects = false
            connection.setMethod(request.method.wireName)
            connection.setRequestProperty("Accept", "application/json")
            request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            request.body?.let { body -> connection.writeBody(body) }

            val statusCode = connection.responseCode
            val responseBody = (if (statusCode >= 400) connection.errorStream else connection.inputStream)
                ?.use { stream -> stream.readBytes().toString(Charsets.UTF_8) }
                .orEmpty()
            val headers = connection.headerFields
                .filterKeys { name -> name != null }
                .mapValues { (_, values) -> values.joinToString(",") }
            if (statusCode in 200..299) {
                ApiResult.Success(ApiResponse(statusCode, responseBody, headers), statusCode)
            } else {
                val response = ApiResponse(statusCode, responseBody, headers)
                ApiResult.Failure(
                    ApiError.Http(
                        statusCode = statusCode,
                        code = response.remoteCode(),
                        messageKey = response.remoteMessageKey(),
                        message = response.remoteMessage(),
                        headers = headers,
                        body = responseBody,
                    ),
                )
            }
        } catch (exception: SocketTimeoutException) {
            ApiResult.Failure(ApiError.Timeout)
        } catch (exception: IOException) {
            ApiResult.Failure(ApiError.NoConnection)
        } finally {
            connection.disconnect()
        }
    }

    private fun HttpURLConnection.writeBody(body: ApiBody) {
        val bytes = when (body) {
            is ApiBody.Json -> {
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                body.value.toByteArray(Charsets.UTF_8)
            }
            is ApiBody.Multipart -> {
                val boundary = "pulsing-" + UUID.randomUUID().toString()
                setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                multipartBytes(body.parts, boundary)
            }
        }
        doOutput = true
        outputStream.use { stream -> stream.write(bytes) }
    }

    private fun multipartBytes(parts: List<MultipartPart>, boundary: String): ByteArray {
        val output = ByteArrayOutputStream()
        fun line(text: String) = output.write("$text\r\n".toByteArray(Charsets.UTF_8))
        parts.forEach { part ->
            line("--$boundary")
            val fileName = part.fileName?.let { name -> "; filename=\"$name\"" }.orEmpty()
            line("Content-Disposition: form-data; name=\"${part.name}\"$fileName")
            part.contentType?.let { type -> line("Content-Type: $type") }
            line("")
            output.write(part.value)
            line("")
        }
        line("--$boundary--")
        return output.toByteArray()
    }

    /**
     * HttpURLConnection on the JVM refuses PATCH; Android's accepts it. The JVM then gets the verb
     * set on the field setRequestMethod would have written, also on an HTTPS wrapper's delegate.
     * Where that field can't be reached, the refusal stands and the request fails.
     */
    private fun HttpURLConnection.setMethod(method: String) {
        try {
            requestMethod = method
        } catch (exception: ProtocolException) {
            try {
                val field = HttpURLConnection::class.java.getDeclaredField("method")
                field.isAccessible = true
                field.set(this, method)
                val delegate = javaClass.declaredFields.firstOrNull { it.name == "delegate" }
                    ?.apply { isAccessible = true }?.get(this) as? HttpURLConnection
                delegate?.let { field.set(it, method) }
            } catch (reflection: RuntimeException) {
                throw exception
            } catch (reflection: ReflectiveOperationException) {
                throw exception
            }
        }
    }

    private suspend fun publishFailure(result: ApiResult<ApiResponse>, policy: ApiFeedbackPolicy) {
        if (policy == ApiFeedbackPolicy.Suppress) return
        val failure = (result as? ApiResult.Failure)?.error as? ApiError.Http ?: return
        if (failure.statusCode == 403) return
        val message = failure.message ?: return
        feedbackController?.publish(ApiFeedback(text = message, tone = ApiFeedbackTone.Error))
    }

    private val HttpMethod.wireName: String
        get() = when (this) {
            HttpMethod.Get -> "GET"
            HttpMethod.Post -> "POST"
            HttpMethod.Put -> "PUT"
            HttpMethod.Patch -> "PATCH"
            HttpMethod.Delete -> "DELETE"
        }

    private companion object {
        const val CONNECT_TIMEOUT_MS = 15_000
        const val READ_TIMEOUT_MS = 30_000
    }
}
