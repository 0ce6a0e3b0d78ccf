/*
 * Dagger module that binds the settings presenter and model interfaces to their injected
 * implementations through the nested Binder, giving one instance of each per fragment scope.
 */
package com.garvivik.travel.settings

import com.garvivik.travel.util.FragmentScope

import dagger.Binds
import dagger.Module

@Module(
        includes = [SettingsModule.Binder::class]
)
class SettingsModule {
    @Module
    interface Binder {
        @Binds
        @FragmentScope
        fun bindPresenter(presenter: SettingsPresenterImpl): SettingsPresenter

        @Binds
        @FragmentScope
        fun bindModel(model: SettingsModelImpl): SettingsModel
    }
}
