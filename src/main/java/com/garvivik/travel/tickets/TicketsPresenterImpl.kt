/*
 * Presents the user's tickets once their email is verified, and otherwise drives the registration
 * and verification screens. On start, two subscriptions follow the verified flag in preferences.
 * One fetches and persists tickets through the model and logs analytics. The other streams stored
 * tickets to the view and caches them in tickets, which the first reads when it ends. Register,
 * confirm and delete each wrap one model call with loading indicators and turn API status codes
 * into view errors.
 */
package com.garvivik.travel.tickets

import com.melsanor.apputils.common.util.Optional
import com.melsanor.apputils.network.api.ApiException
import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.repositories.data.Ticket
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BasePresenter
import com.garvivik.travel.util.ErrorUtils
import io.reactivex.Observable
import javax.inject.Inject

class TicketsPresenterImpl @Inject constructor(model: TicketsModel,
                                               private val preferences: ScaniaTravelPreferences
) : BasePresenter<TicketsView, TicketsModel>(model), TicketsPresenter {

    /**
     * Set once a fetched list has been logged while the view was visible; doFinally reads it so
     * the cached list is logged only when nothing else was.
     */
    private var hasLoggedTicketViewed = false
    override var tickets: List<Ticket>? = null
    override fun userEmail(): String? = preferences.userEmail


    override fun onStart() {
        super.onStart()
        fetchAndPersistTickets()
        observeTickets()
    }

    private fun fetchAndPersistTickets() {
        // Only true values of the verification flag start a fetch, and switchMapSingle drops a
        // fetch still running if true arrives again.
        val subscription = preferences.isUserVerifiedObservable
                .filter { it == true }
                .switchMapSingle { model.fetchAndPersistTickets() }
                .doFinally {
                    // Log the current tickets if nothing was logged while the view was visible
                    if (!hasLoggedTicketViewed && tickets != null) {
                        // This logs the last list cached by observeTickets, not a fetched result.
                        Analytics.logTicketsViewed(tickets!!)
                    }
                }
                .subscribe({
                    if (view.isVisible()) {
                        hasLoggedTicketViewed = true
                        Analytics.logTicketsViewed(it)
                    }
                }, ErrorUtils::onRxError)
        disposeOnStop(subscription)
    }

    private fun observeTickets() {
        val subscription = preferences.isUserVerifiedObservable
                .switchMap {
                    if (it == true) {
                        model.observeTickets()
                                .doOnSubscribe {
                                    view.onStartLoading()
                                    view.onShowTickets()
                                }
                                .doOnNext {
                                    view.onStopLoading()
                                    view.onNewTickets(it)
                                    tickets = it
                                }
                                .doOnError { view.onStopLoading() }
                    } else {
                        view.onStopLoading()
                        // When a device id is present, the verification screen is shown with the
                        // stored email; when it is absent, the registration screen is shown.
                        preferences.deviceIdObservable
                                .flatMap {
                                    when (it) {
                                        is Optional.Present -> {
                                            view.onShowVerification(preferences.userEmail!!)
                                        }

                                        else -> {
                                            view.onShowRegistration()
                                        }
                                    }
                                    // The inner stream emits nothing and exists only so flatMap
                                    // can switch screens.
                                    Observable.empty<Unit>()
                                }
                    }
                }
                .subscribe({}, ErrorUtils::onRxError)
        addDisposable(subscription)
    }

    override fun registerUser(email: String) {
        val subscription = model.registerUser(email)
                .doOnSubscribe { view.onStartLoading() }
                .doOnTerminate { view.onStopLoading() }
                .doOnError { error ->
                    if (error is ApiException && error.statusCode == 422) {
                        view.onInvalidEmailAddress()
                    }
                }
                .subscribe({ view.onShowVerification(email) }, ErrorUtils::onRxError)
        addDisposable(subscription)
    }

    override fun confirmUser(verificationCode: String) {
        val subscription = model.confirmUser(verificationCode)
                .doOnSubscribe { view.onStartLoading() }
                .doOnError { error ->
                    view.onStopLoading()
                    // A 404 shows an invalid code and a 410 an expired one; other codes and errors
                    // that are not ApiException only reach onRxError.
                    if (error is ApiException) {
                        when (error.statusCode) {
                            404 -> view.onInvalidCode()
                            410 -> view.onExpiredCode()
                        }
                    }
                }
                .subscribe({}, ErrorUtils::onRxError)
        addDisposable(subscription)
    }

    override fun deleteCurrentUser() {
        val subscription = model.deleteCurrentUser()
                .doOnSubscribe { view.onStartLoading() }
                .doOnTerminate { view.onStopLoading() }
                .subscribe({}, ErrorUtils::onRxError)
        addDisposable(subscription)
    }

    override fun resetRegistration() {
        // Resetting registration is done by deleting the current user.
        deleteCurrentUser()
    }
}
