/*
 * Labels an integer with its decimal text; for example, 12 becomes "12".
 */
package com.app.pulsing.core.designsystem.component

internal val pickerWheelsIntLabel1: (Int) -> String
    get(): (Int) -> String = { it: Int -> it.toString() }
