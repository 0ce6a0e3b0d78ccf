package com.melsanor.apputils.appcompat.animation

import androidx.transition.Transition

/**
 * A [Transition.TransitionListener] that implements all methods with empty bodies so you can override only the ones
 * you care about.
 */
open class SimpleTransitionListener : Transition.TransitionListener {

    /**
     * Every callback is a no-op, so a subclass overriding only onTransitionEnd still satisfies the
     * full interface.
     */
    override fun onTransitionStart(transition: Transition) = Unit

    override fun onTransitionPause(transition: Transition) = Unit

    override fun onTransitionResume(transition: Transition) = Unit

    override fun onTransitionEnd(transition: Transition) = Unit

    override fun onTransitionCancel(transition: Transition) = Unit

}
