@file:JvmName("MobileContentStoreKt")

package com.app.pulsing.app

// Compares numeric version parts; missing parts count as zero.
internal infix fun String.isOlderThan(other: String): Boolean {
    val left = semanticParts(this)
    val right = semanticParts(other)
    // Example: "1.2" vs "1.2.1" compares 0 with 1, so it is older. "2.0-beta" reads as [2, 0],
    // equal to "2.0".
    for (index in 0 until maxOf(left.size, right.size)) {
        val leftPart = left.getOrElse(index) { 0 }
        val rightPart = right.getOrElse(index) { 0 }
        if (leftPart != rightPart) return leftPart < rightPart
    }
    // Equal versions are not older.
    return false
}

// Keeps the leading digits of each part; parts without any are dropped.
private fun semanticParts(value: String): List<Int> = value
    .split('.', '-', '+')
    .mapNotNull { part -> part.takeWhile(Char::isDigit).toIntOrNull() }
