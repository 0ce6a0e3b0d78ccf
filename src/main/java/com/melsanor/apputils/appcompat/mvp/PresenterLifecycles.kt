@file:JvmName("PresenterLifecycles")

package com.melsanor.apputils.appcompat.mvp

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.melsanor.apputils.common.mvp.Presenter
import com.melsanor.apputils.common.mvp.PresenterView

/**
 * Manages the lifecycle of this [presenter] by attaching it to [this] in [onCreate] and calling
 * [Presenter.detach] in [onDestroy]. [Presenter.start] is called in [onStart] and
 * [Presenter.stop] in [onStop].
 *
 * @param presenter The presenter to manage.
 * @param savedStateKey The key used to store the presenter state in the _savedInstanceState_
 * provided by Android. Defaults to `com.melsanor.apputils.PRESENTER_STATE`.
 */
fun <V, P : Presenter<in V>> V.manageLifecycleOf(presenter: P, savedStateKey: String = "com.melsanor.apputils.PRESENTER_STATE") where V : Fragment, V : PresenterView {
    // The fragment is its own view. With the default key, only one presenter can be managed this
    // way; use distinct keys for more.
    manageLifecycleOf(presenter, this, savedStateKey)
}

/**
 * Manages the lifecycle of this View and the [presenters] by attaching them to [this] in [onCreate]
 * and calling [Presenter.detach] in [onDestroy]. [Presenter.start] is called in [onStart] and
 * [Presenter.stop] in [onStop].
 *
 * @param presenters The presenters to manage. They are attached in the same order as they are here.
 */
fun <V, P : Presenter<in V>> V.manageLifecyclesOf(vararg presenters: Pair<String, P>) where V : Fragment, V : PresenterView {
    // An empty call is rejected here rather than managing nothing.
    if (presenters.isEmpty()) {
        throw IllegalArgumentException("No presenters given")
    }

    // Each pair needs its own key. A repeated key throws at that pair, after the earlier pairs
    // have already been registered.
    presenters.forEach { (savedStateKey, presenter) ->
        manageLifecycleOf(presenter, this, savedStateKey)
    }
}

/**
 * Manages the lifecycle of this [presenter] by attaching it to [presenterView] in [onCreate] and
 * calling [Presenter.detach] in [onDestroy]. [Presenter.start] is called in [onStart] and
 * [Presenter.stop] in [onStop].
 *
 * @param presenter The presenter to manage.
 * @param presenterView The "view" instance to attach the [presenter] to.
 * @param savedStateKey The key used to store the presenter state in the _savedInstanceState_
 * provided by Android. Defaults to `com.melsanor.apputils.PRESENTER_STATE`.
 */
fun <V : PresenterView, P : Presenter<in V>> Fragment.manageLifecycleOf(presenter: P, presenterView: V, savedStateKey: String = "com.melsanor.apputils.PRESENTER_STATE") {
    // Uses the child fragment manager and this fragment's own lifecycle, so the presenter follows
    // the fragment rather than its host activity.
    manageLifecycleOf(childFragmentManager, this, presenter, presenterView, savedStateKey)
}

/**
 * Manages the lifecycle of this View and the [presenters] by attaching them to [presenterView] in [onCreate]
 * and calling [Presenter.detach] in [onDestroy]. [Presenter.start] is called in [onStart] and
 * [Presenter.stop] in [onStop].
 *
 * @param presenterView The "view" instance to attach the [presenters] to.
 * @param presenters The presenters to manage. They are attached in the same order as they are here.
 */
fun <V : PresenterView, P : Presenter<in V>> Fragment.manageLifecyclesOf(presenterView: V, vararg presenters: Pair<String, P>) {
    if (presenters.isEmpty()) {
        throw IllegalArgumentException("No presenters given")
    }

    presenters.forEach { (savedStateKey, presenter) ->
        manageLifecycleOf(presenter, presenterView, savedStateKey)
    }
}

/**
 * Manages the lifecycle of this [presenter] by attaching it to [this] in [onCreate] and calling
 * [Presenter.detach] in [onDestroy]. [Presenter.start] is called in [onStart] and
 * [Presenter.stop] in [onStop].
 *
 * @param presenter The presenter to manage.
 * @param savedStateKey The key used to store the presenter state in the _savedInstanceState_
 * provided by Android. Defaults to `com.melsanor.apputils.PRESENTER_STATE`.
 */
fun <V, P : Presenter<in V>> V.manageLifecycleOf(presenter: P, savedStateKey: String = "com.melsanor.apputils.PRESENTER_STATE") where V : FragmentActivity, V : PresenterView {
    manageLifecycleOf(presenter, this, savedStateKey)
}

/**
 * Manages the lifecycle of this View and the [presenters] by attaching them to [this] in [onCreate]
 * and calling [Presenter.detach] in [onDestroy]. [Presenter.start] is called in [onStart] and
 * [Presenter.stop] in [onStop].
 *
 * @param presenters The presenters to manage. They are attached in the same order as they are here.
 */
fun <V, P : Presenter<in V>> V.manageLifecyclesOf(vararg presenters: Pair<String, P>) where V : FragmentActivity, V : PresenterView {
    if (presenters.isEmpty()) {
        throw IllegalArgumentException("No presenters given")
    }

    presenters.forEach { (savedStateKey, presenter) ->
        manageLifecycleOf(presenter, this, savedStateKey)
    }
}

/**
 * Manages the lifecycle of this [presenter] by attaching it to [presenterView] in [onCreate] and
 * calling [Presenter.detach] in [onDestroy]. [Presenter.start] is called in [onStart] and
 * [Presenter.stop] in [onStop].
 *
 * @param presenter The presenter to manage.
 * @param presenterView The "view" instance to attach the [presenter] to.
 * @param savedStateKey The key used to store the presenter state in the _savedInstanceState_
 * provided by Android. Defaults to `com.melsanor.apputils.PRESENTER_STATE`.
 */
fun <V : PresenterView, P : Presenter<in V>> FragmentActivity.manageLifecycleOf(presenter: P, presenterView: V, savedStateKey: String = "com.melsanor.apputils.PRESENTER_STATE") {
    // Uses the support fragment manager and the activity's lifecycle.
    manageLifecycleOf(supportFragmentManager, this, presenter, presenterView, savedStateKey)
}

/**
 * Manages the lifecycle of this View and the [presenters] by attaching them to [presenterView] in [onCreate]
 * and calling [Presenter.detach] in [onDestroy]. [Presenter.start] is called in [onStart] and
 * [Presenter.stop] in [onStop].
 *
 * @param presenterView The "view" instance to attach the [presenters] to.
 * @param presenters The presenters to manage. They are attached in the same order as they are here.
 */
fun <V : PresenterView, P : Presenter<in V>> FragmentActivity.manageLifecyclesOf(presenterView: V, vararg presenters: Pair<String, P>) {
    if (presenters.isEmpty()) {
        throw IllegalArgumentException("No presenters given")
    }

    presenters.forEach { (savedStateKey, presenter) ->
        manageLifecycleOf(presenter, presenterView, savedStateKey)
    }
}

/**
 * Shared by all the public variants. There is one PresenterLifecycleFragment per fragment manager,
 * found by a fixed tag, and every presenter managed through that manager is kept in it.
 */
private fun <V : PresenterView, P : Presenter<in V>> manageLifecycleOf(
        fragmentManager: FragmentManager,
        lifecycleOwner: LifecycleOwner,
        presenter: P,
        presenterView: V,
        savedStateKey: String = "com.melsanor.apputils.PRESENTER_STATE") {

    var fragment = fragmentManager.findFragmentByTag(TAG_PRESENTER_LIFECYCLE_FRAGMENT) as PresenterLifecycleFragment<V, P>?
    if (fragment == null) {
        fragment = PresenterLifecycleFragment<V, P>()
        // commitNow adds the fragment right away. Otherwise the next presenter in a
        // manageLifecyclesOf loop would not find it by tag and would add a second fragment.
        fragmentManager.beginTransaction()
                .add(fragment, TAG_PRESENTER_LIFECYCLE_FRAGMENT)
                .commitNow()
    }

    fragment.lifecycleObservers.also { lifecycleObservers ->
        if (lifecycleObservers.containsKey(savedStateKey)) {
            val presenterText = lifecycleObservers[savedStateKey]?.presenter.let {
                if (it === presenter) {
                    "The same presenter cannot be added twice"
                } else {
                    "There is already a presenter with the saved state key '$savedStateKey'. Please specify another saved state key."
                }
            }
            throw IllegalStateException(presenterText)
        }

        // The observer goes into the map before it is added to the lifecycle. addObserver brings a
        // new observer up to the owner's current state, so attach, and start if the owner is
        // already started, may run within this call.
        LifecyclePresenterObserver(presenter, presenterView, savedStateKey)
                .apply { lifecycleObservers[savedStateKey] = this }
                .let(lifecycleOwner.lifecycle::addObserver)
    }
}

/**
 * Differs from the RetainedComponents holder tag, so both fragments can exist in the same fragment
 * manager.
 */
private const val TAG_PRESENTER_LIFECYCLE_FRAGMENT = "com.melsanor.apputils:PresenterLifecycleFragment"

private const val STATE_OBSERVER_COUNT = "com.melsanor.apputils.PresenterLifecycleFragment:observerCount"
