package com.garvivik.travel.navigation

import com.melsanor.apputils.common.mvp.PresenterView

interface NavigationBarView : PresenterView {

    /**
     * Receives the number of unread notifications each time it changes; zero hides the badge.
     */
    fun onUnreadNotificationCountUpdated(count: Int)
}
