/*
 * Merges the latest list from each of several observables into one flat list, and emits it again
 * whenever any source emits.
 */
package com.garvivik.travel.util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class ObservableExt {

    companion object {

        fun <T, IT : Iterable<T>> combineIterables(
                sources: Iterable<ObservableSource<out IT>>
        ): Observable<Iterable<T>> {
            // combineLatest waits until every source has emitted once, and items keep the order of
            // their sources.
            return Observable.combineLatest(sources, Function<Array<Any>, Iterable<T>> { array ->
                val result = mutableListOf<T>()
                @Suppress("UNCHECKED_CAST")
                array.forEach { result.addAll(it as IT) }
                result
            })
        }

    }

}
