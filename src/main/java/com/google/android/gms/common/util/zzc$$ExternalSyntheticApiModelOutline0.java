/*
 * Static helpers that each wrap one call: building a new resources loader, or reading a class's
 * entry from a constructor cache.
 */
package com.google.android.gms.common.util;

import android.content.res.loader.ResourcesLoader;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;

public final class zzc$$ExternalSyntheticApiModelOutline0 {
    public static ResourcesLoader m() {
        return new ResourcesLoader();
    }

    /**
     * Returns the cache's result for the class as a plain Object, so callers cast it.
     */
    public static Object m(ClassValueCtorCache$cache$1 cache, Class type) {
        return cache.get(type);
    }

    public static void m_2() {
    }

    public static void m$1() {
    }
}
