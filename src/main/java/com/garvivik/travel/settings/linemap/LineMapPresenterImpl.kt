package com.garvivik.travel.settings.linemap

import com.garvivik.travel.util.BasePresenter
import com.garvivik.travel.util.ErrorUtils

import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

class LineMapPresenterImpl @Inject constructor(model: LineMapModel)
    : BasePresenter<LineMapView, LineMapModel>(model), LineMapPresenter {

    /**
     * Starts false, so a view subscribing before onStart sees no progress.
     */
    override val isLoading: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    override fun onStart() {
        super.onStart()

        // The flag goes true on subscribe and false with the first emitted line map or an error.
        addDisposable(model.lineMap
                .doOnSubscribe { isLoading.onNext(true) }
                .doOnNext { isLoading.onNext(false) }
                .doOnError { isLoading.onNext(false) }
                .subscribe(view::onLineMapUpdated, ErrorUtils::onRxError))
    }
}
