/*
 * Contract for loading a profile image from a uri string, returning an upload or null.
 */
package com.app.pulsing.core.common

interface ProfileImageReader {
    suspend fun read(uri: String): ProfileImageUpload?
}
