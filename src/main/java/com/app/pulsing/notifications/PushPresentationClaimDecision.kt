/*
 * Result of a claim: whether to show, which entries to keep, and whether they differ.
 */
package com.app.pulsing.notifications

internal data class PushPresentationClaimDecision(
    val accepted: Boolean,
    val entries: Set<String>,
    val storageChanged: Boolean
)
