/*
 * An exception with no message or cause; it extends IllegalArgumentException, so handlers for that
 * type also catch it.
 */
package com.app.pulsing.feature.chat.data.remote

internal class ChatPayloadException : IllegalArgumentException()
