package com.app.pulsing.feature.entry;

/**
 * Empty Android R class for the entry feature module.
 */
public final class R {
    private R() {
    }
}
