package com.garvivik.travel.navigation

import dagger.Binds
import dagger.Module

/**
 * The bindings are unscoped: each inject builds a new presenter and model.
 */
@Module(includes = [NavigationBarModule.Binder::class])
class NavigationBarModule {

    @Module
    interface Binder {
        @Binds
        fun bindPresenter(presenter: NavigationBarPresenterImpl): NavigationBarPresenter

        @Binds
        fun bindModel(model: NavigationBarModelImpl): NavigationBarModel
    }
}
