/*
 * Lists the three theme choices: System, Light and Dark.
 */
package com.app.pulsing.core.common

enum class ThemeMode {
    System,
    Light,
    Dark,
}
