/*
 * Dagger module that binds the presenter and model interfaces to their implementations, scoped to
 * the fragment so a component reuses one instance of each.
 */
package com.garvivik.travel.search.locationpicker.workpicker

import com.garvivik.travel.util.FragmentScope
import dagger.Binds
import dagger.Module

@Module(includes = [WorkPickerModule.Binder::class])
class WorkPickerModule {
    @Module
    interface Binder {

        @Binds
        @FragmentScope
        fun bindPresenter(presenter: WorkPickerPresenterImpl): WorkPickerPresenter

        @Binds
        @FragmentScope
        fun bindModel(model: WorkPickerModelImpl): WorkPickerModel

    }
}
