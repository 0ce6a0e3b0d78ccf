package com.melsanor.apputils.common.mvp

/**
 * The data side of a [Presenter]; a marker for the models presenters read from.
 */
interface PresenterModel
