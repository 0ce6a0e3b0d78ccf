/*
 * Shows a line map image on a settings screen. Dagger injects the presenter when the fragment
 * attaches, and onCreate hands the presenter to the library's lifecycle helper. While the fragment
 * is started, the presenter's loading flag drives a progress bar. When the presenter delivers a
 * line map, its Base64 image text is decoded into a bitmap for the zoomable view.
 */
package com.garvivik.travel.settings.linemap

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import com.melsanor.apputils.appcompat.mvp.manageLifecycleOf
import com.melsanor.apputils.appcompat.ui.findView
import com.melsanor.apputils.common.ui.ContentLoadingProgressBar
import com.garvivik.travel.R
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.network.data.LineMapResponse
import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.ui.ZoomableImageView
import com.garvivik.travel.util.BaseFragment
import com.garvivik.travel.util.ErrorUtils

import javax.inject.Inject

class LineMapFragment : BaseFragment(), LineMapView {

    @Inject lateinit var presenter: LineMapPresenter
    @Inject lateinit var preferences: ScaniaTravelPreferences

    private val toolbar: Toolbar by findView(R.id.toolbar)
    val progressBar: ContentLoadingProgressBar by findView(R.id.progress_bar_line_map)

    private val lineMapImage: ZoomableImageView by findView(R.id.lineMapImage)

    companion object {
        fun newInstance(): LineMapFragment = LineMapFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Injection must run here, before onCreate reads the lateinit presenter; reading it
        // earlier would throw.
        DaggerLineMapComponent.builder()
                .appComponent(ScaniaTravelApplication.appComponent)
                .lineMapModule(LineMapModule())
                .build()
                .inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        manageLifecycleOf(presenter, this, "com.melsanor.apputils.PRESENTER_STATE")
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_line_map, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpToolbar(toolbar)
        setHasOptionsMenu(true)
    }

    override fun onStart() {
        super.onStart()
        // The loading flag is subscribed anew on each start. The shown presenter backs it with a
        // BehaviorSubject, so the current value arrives at once and the bar matches the state
        // right away.
        addDisposable(presenter.isLoading
                .subscribe(
                        { isLoading -> if (isLoading) progressBar.show() else progressBar.hide() },
                        ErrorUtils::onRxError
                ))
    }

    /**
     * For example, "prefix,ABCD" decodes only "ABCD"; a string with no comma is decoded whole.
     * Invalid Base64 makes Base64.decode throw, and bytes that are not an image make
     * decodeByteArray return null.
     */
    override fun onLineMapUpdated(linemap: LineMapResponse) {
        // The Base64 payload follows the first comma of the image string
        val bytes = Base64.decode(linemap.image.substringAfter(","), Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        lineMapImage.setImageBitmap(bitmap)
    }
}
