/*
 * Shows a full-screen notice that the app is retired, with the title and message taken from an
 * AppRetirement passed in the launching intent. A button that opens the store listing URL from
 * resources appears only for the VersionRetired status.
 */
package com.garvivik.travel.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.melsanor.apputils.appcompat.ui.findView
import com.garvivik.travel.R
import com.garvivik.travel.util.AppRetirement
import com.garvivik.travel.util.AppRetirementStatus
import com.garvivik.travel.util.BaseActivity

class AppRetiredActivity : BaseActivity() {

    private val titleView: TextView by findView(R.id.title)

    private val messageView: TextView by findView(R.id.message)

    private val playStoreButton: Button by findView(R.id.play_store_button)


    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)

        // Let the layout extend behind the status bar
        window
            .decorView
            .systemUiVisibility = window
            .decorView
            .systemUiVisibility
            .or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            .or(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)


        setContentView(R.layout.activity_app_retired)

        // The extra is required: if the screen is started without createIntent, the !! throws a
        // NullPointerException.
        val retirement = intent.getParcelableExtra<AppRetirement>(ARG_RETIREMENT)!!
        titleView.text = retirement.title
        messageView.text = retirement.message
        playStoreButton.visibility = if (retirement.status == AppRetirementStatus.VersionRetired) {
            View.VISIBLE
        } else {
            View.GONE
        }
        playStoreButton.setOnClickListener {
            val googlePlayIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_google_play_url)))
            startActivity(googlePlayIntent)
        }
    }

    companion object {

        const val ARG_RETIREMENT = "arg_retirement"

        fun createIntent(
            context: Context,
            appRetirement: AppRetirement
        ): Intent {
            // NEW_TASK with CLEAR_TASK finishes every activity already in the task, so this screen
            // becomes the task's only content and back cannot return into the app. NEW_TASK also
            // allows launching from a non-activity Context.
            return Intent(context, AppRetiredActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(ARG_RETIREMENT, appRetirement)
        }
    }

}
