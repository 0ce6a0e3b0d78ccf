package com.melsanor.apputils.common.mvp

/**
 * The view side of a [Presenter]; a marker for the views presenters attach to.
 */
interface PresenterView
