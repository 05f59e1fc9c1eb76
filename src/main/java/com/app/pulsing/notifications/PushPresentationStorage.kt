/*
 * Persists the set of seen-presentation entry strings; write and clear report success.
 */
package com.app.pulsing.notifications

interface PushPresentationStorage {
    fun read(): Set<String>

    fun write(entries: Set<String>): Boolean

    fun clear(): Boolean
}
