/*
 * Custom javax.inject scope annotation, kept at runtime, for scoping injected bindings.
 */
package com.garvivik.travel.util

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
