/*
 * Activity that lists license attributions. It sets its layout and makes the toolbar the action
 * bar, with a back-arrow up button. It then fills a vertical RecyclerView from an XML attributions
 * resource, using a custom item layout. Callers start it through createIntent, and it logs an
 * analytics event on each start.
 */
package com.garvivik.travel.settings.about

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melsanor.apputils.appcompat.ui.findView
import com.melsanor.apputils.attributionslist.AttributionsRecyclerViewAdapter
import com.garvivik.travel.R
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BaseActivity

class AttributionsActivity : BaseActivity() {

    companion object {
        /**
         * Explicit intent for this activity; AboutFragment builds it from its own context.
         */
        fun createIntent(context: Context) = Intent(context, AttributionsActivity::class.java)
    }

    private val toolbar by findView<Toolbar>(R.id.toolbar)
    private val recyclerView by findView<RecyclerView>(R.id.recycler_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attributions)
        setSupportActionBar(toolbar)
        // Runs after setSupportActionBar, so the action bar is the toolbar; the ?. skips this
        // setup if no action bar is present.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back)
        }

        recyclerView.apply {
            // Inside apply, context resolves to the RecyclerView's own context, which both the
            // layout manager and adapter receive.
            val context = context
            layoutManager = LinearLayoutManager(context)
            // Entries come from R.xml.attributions, and layoutRes is set inside apply, so the row
            // layout is in place before the adapter is attached to the list.
            adapter = AttributionsRecyclerViewAdapter(context, R.xml.attributions).apply {
                layoutRes = R.layout.view_attributions_item
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Analytics.logLicenseAgreementsViewed()
    }
}
