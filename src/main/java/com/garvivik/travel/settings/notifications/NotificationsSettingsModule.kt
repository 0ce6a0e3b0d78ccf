/*
 * Binds the model and presenter interfaces to their implementations through the nested Binder,
 * both in fragment scope, so each component holds one instance of each.
 */
package com.garvivik.travel.settings.notifications

import com.garvivik.travel.util.FragmentScope

import dagger.Binds
import dagger.Module

@Module(includes = [NotificationsSettingsModule.Binder::class])
class NotificationsSettingsModule {

    @Module
    interface Binder {
        @Binds
        @FragmentScope
        fun bindModel(model: NotificationsSettingsModelImpl): NotificationsSettingsModel

        @Binds
        @FragmentScope
        fun bindPresenter(presenter: NotificationsSettingsPresenterImpl): NotificationsSettingsPresenter
    }
}
