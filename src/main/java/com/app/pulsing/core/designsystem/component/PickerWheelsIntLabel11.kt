/*
 * Each read of this property yields a new lambda that renders integers as decimal text.
 */
package com.app.pulsing.core.designsystem.component

internal val pickerWheelsIntLabel11: (Int) -> String
    get(): (Int) -> String = { it: Int -> it.toString() }
