/*
 * Binds the model and presenter implementations to their interfaces at fragment scope, so one
 * component shares a single instance of each.
 */
package com.garvivik.travel.settings.linemap

import com.garvivik.travel.util.FragmentScope

import dagger.Binds
import dagger.Module

@Module(includes = [LineMapModule.Binder::class])
class LineMapModule {

    @Module
    interface Binder {

        @FragmentScope
        @Binds fun bindModel(model: LineMapModelImpl): LineMapModel

        @FragmentScope
        @Binds fun bindPresenter(presenter: LineMapPresenterImpl): LineMapPresenter
    }
}
