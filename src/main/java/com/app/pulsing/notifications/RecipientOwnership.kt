/*
 * Joins an account scope and a binding into one pipe-separated ownership string.
 */
package com.app.pulsing.notifications

internal data class RecipientOwnership(
    val accountScope: String,
    val binding: String,
) {
    fun encode(): String = accountScope + OWNERSHIP_SEPARATOR + binding

    private companion object {
        const val OWNERSHIP_SEPARATOR = "|"
    }
}
