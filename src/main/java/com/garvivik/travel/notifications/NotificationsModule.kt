/*
 * Dagger wiring for the notifications screen: it supplies the clicked notification and binds the
 * model and presenter implementations, all scoped to the fragment.
 */
package com.garvivik.travel.notifications

import com.garvivik.travel.repositories.data.Notification
import com.garvivik.travel.util.FragmentScope
import dagger.Binds
import dagger.Module
import dagger.Provides

@Module(includes = [NotificationsModule.Binder::class])
class NotificationsModule(private val clickedNotification: Notification?) {

    /**
     * The value comes from the module's constructor and may be null, which the model treats as
     * nothing to persist.
     */
    @Provides
    @FragmentScope
    fun provideClickedNotification() = clickedNotification

    @Module
    interface Binder {
        @Binds
        @FragmentScope
        fun bindPresenter(presenter: NotificationsPresenterImpl): NotificationsPresenter

        @Binds
        @FragmentScope
        fun bindModel(model: NotificationsModelImpl): NotificationsModel

    }

}
