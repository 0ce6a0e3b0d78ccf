/*
 * Presenter contract for PoiDetailsView, bound to PoiDetailsPresenterImpl in PoiDetailsModule.
 */
package com.garvivik.travel.poidetails

import com.melsanor.apputils.common.mvp.Presenter

interface PoiDetailsPresenter : Presenter<PoiDetailsView>
