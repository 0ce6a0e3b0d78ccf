/*
 * Adds a loading-flag stream that the fragment mirrors on its progress bar.
 */
package com.garvivik.travel.settings.linemap

import com.melsanor.apputils.common.mvp.Presenter

import io.reactivex.Observable

interface LineMapPresenter : Presenter<LineMapView> {
    val isLoading: Observable<Boolean>
}
