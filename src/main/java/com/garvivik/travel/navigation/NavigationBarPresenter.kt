/*
 * Presenter contract for the navigation bar, typed to NavigationBarView.
 */
package com.garvivik.travel.navigation

import com.melsanor.apputils.common.mvp.Presenter

interface NavigationBarPresenter : Presenter<NavigationBarView>
