/*
 * Turns an integer into its decimal string; for example, 9 becomes "9".
 */
package com.app.pulsing.core.designsystem.component

internal val pickerWheelsIntLabel9: (Int) -> String
    get(): (Int) -> String = { it: Int -> it.toString() }
