/*
 * Hosts the main screen: a bottom navigation bar in which each tab maps to one fragment, kept and
 * toggled by show and hide rather than replaced. onCreate injects dependencies through a
 * navigation component built on the app component, attaches the presenter as this view, and opens
 * onboarding when the stored version is below 1. The presenter and the position logger run only
 * between onStart and onStop. The presenter reports unread counts back through
 * onUnreadNotificationCountUpdated to badge the notifications tab.
 */
package com.garvivik.travel.main

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.garvivik.travel.R
import com.garvivik.travel.navigation.DaggerNavigationBarComponent
import com.garvivik.travel.navigation.NavigationBarPresenter
import com.garvivik.travel.navigation.NavigationBarTab
import com.garvivik.travel.navigation.NavigationBarView
import com.garvivik.travel.onboarding.OnboardingActivity
import com.garvivik.travel.pathfinding.PositionLogger
import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.util.BaseActivity

import javax.inject.Inject

class MainActivity : BaseActivity(), NavigationBarView {

    @Inject lateinit var preferences: ScaniaTravelPreferences
    @Inject lateinit var presenter: NavigationBarPresenter
    @Inject lateinit var positionLogger: PositionLogger

    private lateinit var bottomNavigationView: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come first, because the lateinit fields are read right after it and would
        // throw if unset.
        DaggerNavigationBarComponent.builder()
            .appComponent(ScaniaTravelApplication.appComponent)
            .build()
            .inject(this)
        presenter.attach(this)
        presenter.restoreState(savedInstanceState)

        setContentView(R.layout.activity_main)

        setupBottomNavigationBar(savedInstanceState)

        // Let the layout extend behind the status bar
        window
                .decorView
                .systemUiVisibility = window
                .decorView
                .systemUiVisibility
                .or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .or(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)

        // Start the on boarding flow on fresh install of the app
        if (preferences.onboardingVersionShown < 1) {
            // For example, onboardingVersionShown 0 launches onboarding on top of this activity; 1
            // or higher skips it.
            startActivity(Intent(this, OnboardingActivity::class.java))
        }
    }

    override fun onStart() {
        super.onStart()
        positionLogger.start()
        presenter.start()
    }

    override fun onStop() {
        super.onStop()
        positionLogger.stop()
        presenter.stop()
    }

    override fun onUnreadNotificationCountUpdated(
        count: Int
    ) {
        bottomNavigationView.getOrCreateBadge(NavigationBarTab.NOTIFICATIONS.navigationId).apply {
            // A count of 0 hides the badge; any positive count shows it with that number.
            isVisible = count > 0
            number = count
        }
    }

    private fun setupBottomNavigationBar(savedInstanceState: Bundle?) {
        bottomNavigationView = findViewById(R.id.bottom_navigation_view)

        // After recreation the fragments come back shown or hidden and the bar with its selected tab.
        if (savedInstanceState == null) {
            showNavigationTab(NavigationBarTab.SEARCH.navigationId)
        }

        // With a reselected listener set, the bar routes reselection here instead of to the
        // selected listener, so showNavigationTab never runs for the tab already shown.
        bottomNavigationView.setOnNavigationItemReselectedListener {
            // Reselecting a tab does nothing
        }

        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            showNavigationTab(item.itemId)
            // Returning true lets the bar mark the tapped item as selected.
            true
        }
    }

    private fun showNavigationTab(
        tabId: Int
    ) {
        val tab = NavigationBarTab.fromNavigationId(tabId)
        // Fragments are found by the tag tab.name, which the add below sets, so each tab keeps one
        // instance across switches and recreation.
        val fragment = getFragment(tab) ?: tab.newInstance()

        val currentFragment = getCurrentFragment()

        with(supportFragmentManager.beginTransaction()) {
            // A fragment that is already added and visible matches no branch and is left as is.
            when {
                fragment.isDetached -> {
                    attach(fragment)
                    show(fragment)
                }
                fragment.isHidden -> show(fragment)
                !fragment.isAdded -> add(R.id.fragment_container, fragment, tab.name)
            }

            if (currentFragment != null) {
                hide(currentFragment)
            }
            commit()
        }
    }

    /**
     * Picks the first tab, in enum order, whose fragment exists and is not hidden. It returns null
     * before any tab has been added, as on first launch.
     */
    private fun getCurrentFragment(): Fragment? {
        return NavigationBarTab.values()
                .mapNotNull {
                    getFragment(it)
                }
                .find {
                    !it.isHidden
                }
    }

    private fun getFragment(
        tab: NavigationBarTab
    ): Fragment? {
        return supportFragmentManager.findFragmentByTag(tab.name)
    }

}
