/*
 * Marker view interface for settings that adds nothing beyond PresenterView.
 */
package com.garvivik.travel.settings

import com.melsanor.apputils.common.mvp.PresenterView

interface SettingsPresenterView : PresenterView
