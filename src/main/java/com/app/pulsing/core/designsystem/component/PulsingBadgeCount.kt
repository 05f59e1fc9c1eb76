/*
 * Turns a badge count into its display label, capping large counts at "999+".
 */
package com.app.pulsing.core.designsystem.component

private const val MaximumExactBadgeCount = 999

fun pulsingBadgeCountLabel(count: Int): String = when {
    // Negative counts also show as "0".
    count <= 0 -> "0"
    count <= MaximumExactBadgeCount -> count.toString()
    else -> "$MaximumExactBadgeCount+"
}
