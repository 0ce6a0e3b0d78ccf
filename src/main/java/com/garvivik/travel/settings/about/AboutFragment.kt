/*
 * Fragment for the About screen. It inflates its layout, and once the view exists it sets up the
 * toolbar, shows the Android release and the app's version name, and wires the licenses row to
 * open AttributionsActivity. Views come from findView property delegates and are only read in
 * onViewCreated, after inflation.
 */
package com.garvivik.travel.settings.about

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.melsanor.apputils.appcompat.ui.findView
import com.garvivik.travel.R
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BaseFragment

class AboutFragment : BaseFragment() {
    companion object {
        fun newInstance() = AboutFragment()
    }

    private val toolbar by findView<Toolbar>(R.id.toolbar)
    private val androidVersionView by findView<TextView>(R.id.android_version)
    private val appVersionView by findView<TextView>(R.id.app_version)
    private val licensesView by findView<View>(R.id.licenses)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpToolbar(toolbar)
        setHasOptionsMenu(true)

        // Shows the device's user-visible Android release string.
        androidVersionView.text = Build.VERSION.RELEASE
        // Looks up this app's own package with flags 0, which requests no extra package data; only
        // versionName is displayed.
        appVersionView.text = view.context.packageManager.getPackageInfo(view.context.packageName, 0).versionName

        licensesView.setOnClickListener {
            startActivity(AttributionsActivity.createIntent(context!!))
        }
    }

    /**
     * Logs the view event on every start, so returning to this screen is counted again.
     */
    override fun onStart() {
        Analytics.logAppInfoViewed()
        super.onStart()
    }

}
