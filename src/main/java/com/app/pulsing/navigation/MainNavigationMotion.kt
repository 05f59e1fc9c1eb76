/*
 * Lists three navigation motions: none, forward or backward.
 */
package com.app.pulsing.navigation

enum class MainNavigationMotion {
    None,
    Forward,
    Backward,
}
