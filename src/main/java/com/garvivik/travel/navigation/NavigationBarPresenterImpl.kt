package com.garvivik.travel.navigation

import com.garvivik.travel.util.BasePresenter
import com.garvivik.travel.util.ErrorUtils
import javax.inject.Inject

class NavigationBarPresenterImpl
@Inject constructor(model: NavigationBarModel) : BasePresenter<NavigationBarView, NavigationBarModel>(model), NavigationBarPresenter {

    override fun onStart() {
        super.onStart()

        // The count arrives on the main thread; the subscription ends with onStop.
        addDisposable(
            model.unreadNotificationsCount()
                 .subscribe(view::onUnreadNotificationCountUpdated, ErrorUtils::onRxError)
        )
    }
}
