/*
 * Supplies MapEventManager objects through Dagger's Factory interface: the factory itself is a
 * single lazily created shared instance, while each get() call builds a new MapEventManager that
 * needs no dependencies.
 */
package com.garvivik.travel.mapevent;

import dagger.internal.Factory;

public final class MapEventManager_Factory implements Factory<MapEventManager> {
    @Override
    public MapEventManager get() {
        return newInstance();
    }

    public static MapEventManager_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static MapEventManager newInstance() {
        return new MapEventManager();
    }

    /**
     * Holder idiom: INSTANCE is created only when create() first touches this class, and class
     * initialization makes that creation happen once.
     */
    private static final class InstanceHolder {
        private static final MapEventManager_Factory INSTANCE = new MapEventManager_Factory();
    }
}
