package com.melsanor.apputils.appcompat.ui

/**
 * A cache for views looked up by [findView]. A property is added to the cache the first time its view is found.
 *
 * Call [clear] to drop all cached views, e.g. from `onDestroyView`.
 */
open class ViewCache {
    /**
     * The list is created only on the first added property.
     */
    private var properties: MutableList<FindViewProperty<*>>? = null

    internal open fun addProperty(property: FindViewProperty<*>) {
        properties = (properties ?: mutableListOf<FindViewProperty<*>>().also { properties = it })
                .apply { add(property) }
    }

    open fun clear() {
        // Each property drops its view and the list is emptied; a property re-adds itself on its
        // next lookup.
        properties?.forEach { it.clear() }
        properties?.clear()
    }

    /** A cache that keeps nothing and can't be cleared. */
    object NoOp : ViewCache() {
        override fun addProperty(property: FindViewProperty<*>) {}

        /**
         * The NoOp cache throws rather than silently clearing nothing.
         */
        override fun clear(): Nothing {
            throw UnsupportedOperationException("The NoOp view cache cannot be cleared")
        }
    }
}
