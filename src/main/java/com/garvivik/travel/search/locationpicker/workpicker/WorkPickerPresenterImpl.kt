/*
 * Connects the work-building picker view to its model with RxJava. On start it subscribes to the
 * model's building stream and passes each list to the view. Choosing a building sends its id to
 * the model and calls the view's onFinish when that completes. Both subscriptions drive one shared
 * loading flag, which is true while work is pending.
 */
package com.garvivik.travel.search.locationpicker.workpicker

import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.util.BasePresenter
import com.garvivik.travel.util.ErrorUtils
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

/**
 * Presenter Implementation that observe a model, contains observable logic.
 */
class WorkPickerPresenterImpl @Inject constructor (model: WorkPickerModel)
    : BasePresenter<WorkPickerView, WorkPickerModel>(model), WorkPickerPresenter {

    /**
     * Starts at false, and as a BehaviorSubject it replays the latest value to each new
     * subscriber.
     */
    private val isLoading: BehaviorSubject<Boolean> = BehaviorSubject.createDefault<Boolean>(false)

    override fun onStart() {
        super.onStart()

        // Loading turns on at subscription and turns off on each emitted building list or an error.
        addDisposable(
                model.buildings
                        .doOnSubscribe {
                            isLoading().onNext(true)
                        }.doOnNext {
                            isLoading().onNext(false)
                        }
                        .doOnError {
                            isLoading().onNext(false)
                        }
                        .subscribe(view::onBuildingsUpdated, ErrorUtils::onRxError)
        )
    }

    /**
     * doOnTerminate clears the flag on both completion and error, so a failed save does not leave
     * loading on.
     */
    override fun setWorkBuilding(building: Building){
        addDisposable(
                model.setWorkBuilding(building.id)
                        .doOnSubscribe {
                            isLoading().onNext(true)
                        }
                        .doOnTerminate {
                            isLoading().onNext(false)
                        }
                        .subscribe(view::onFinish, ErrorUtils::onRxError)
        )
    }

    override fun isLoading(): BehaviorSubject<Boolean> = isLoading
}
