/*
 * Binds the tickets presenter and model interfaces to their implementations through the nested
 * Binder module, with one instance of each per fragment scope.
 */
package com.garvivik.travel.tickets

import com.garvivik.travel.util.FragmentScope
import dagger.Binds
import dagger.Module

@Module(includes = [TicketsModule.Binder::class])
class TicketsModule {

    @Module
    interface Binder {
        @Binds
        @FragmentScope
        fun bindPresenter(mainPresenter: TicketsPresenterImpl): TicketsPresenter

        @Binds
        @FragmentScope
        fun bindModel(mainModel: TicketsModelImpl): TicketsModel
    }
}
