/*
 * Turns the settings repository's line map result into an Observable. The lazy delegate builds it
 * once, so every read returns the same Observable.
 */
package com.garvivik.travel.settings.linemap

import com.garvivik.travel.network.data.LineMapResponse
import com.garvivik.travel.repositories.SettingsRepository

import io.reactivex.Observable

import javax.inject.Inject

class LineMapModelImpl @Inject constructor(private val settingsRepository: SettingsRepository) : LineMapModel {
    override val lineMap: Observable<LineMapResponse> by lazy { settingsRepository.getLineMap().toObservable() }
}
