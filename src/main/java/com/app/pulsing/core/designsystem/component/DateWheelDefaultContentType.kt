/*
 * Supplies a content-type lambda that returns null for every index.
 */
package com.app.pulsing.core.designsystem.component

internal inline val DateWheelDefaultContentType: (Int) -> Any? get() = { null }
