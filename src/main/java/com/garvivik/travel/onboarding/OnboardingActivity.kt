/*
 * Walks the user through a two-step onboarding that ends once location permission is granted or
 * skipped. onCreate inflates the layout, injects preferences and wires the three buttons. Next
 * either reveals step two or, if no prompt is needed, finishes at once. Allowing location either
 * requests the permission or opens settings, and a granted result comes back through
 * onRequestPermissionsResult. Every exit goes through setOnboardingShownAndFinish, which stores
 * the shown marker before finishing.
 */
package com.garvivik.travel.onboarding

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.transition.TransitionManager

import com.melsanor.apputils.appcompat.ui.findView
import com.melsanor.apputils.appcompat.util.PermissionUtils
import com.garvivik.travel.R
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.util.BaseActivity

import javax.inject.Inject

/**
 * Onboarding screen that asks the user to allow location access.
 * <p/>
 * When the location access is granted or skipped, this activity records that the onboarding has
 * been displayed and finishes.
 */
class OnboardingActivity : BaseActivity() {

  @Inject lateinit var preferences: ScaniaTravelPreferences

  private val rootView: ViewGroup by findView(R.id.root)
  private val stepOneView: ViewGroup by findView(R.id.step_one)
  private val stepTwoView: ViewGroup by findView(R.id.step_two)
  private val nextButton: View by findView(R.id.next_button)
  private val skipLocationButton: View by findView(R.id.skip_location)
  private val allowLocationButton: View by findView(R.id.allow_location_access)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val decorView = window.decorView
    // Adds the fullscreen and stable layout flags to the current flags with or, so content is laid
    // out behind the system bars without clearing flags already set.
    decorView.systemUiVisibility = decorView.systemUiVisibility or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE

    setContentView(R.layout.activity_onboarding)

    // Injection fills preferences, which every finish path writes, so it has to happen before any
    // button can be clicked.
    ScaniaTravelApplication.appComponent.inject(this)
    nextButton.setOnClickListener { showStepTwo() }
    skipLocationButton.setOnClickListener { setOnboardingShownAndFinish() }
    allowLocationButton.setOnClickListener { allowLocation() }
  }

  fun showStepTwo() {
    // Step two appears only on API 23 and up when fine location is not yet held. Below 23,
    // permissions are granted at install, so onboarding ends at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasPermission(this, ACCESS_FINE_LOCATION)) {
      // Fade the elements out.
      TransitionManager.beginDelayedTransition(rootView)
      stepOneView.visibility = View.GONE
      stepTwoView.visibility = View.VISIBLE
    } else {
      // Permission already granted, mark onboarding as shown and continue.
      setOnboardingShownAndFinish()
    }
  }

  fun allowLocation() {
    if (PermissionUtils.canAskForPermission(this, ACCESS_FINE_LOCATION)) {
      requestPermissions(arrayOf(ACCESS_FINE_LOCATION), 1020)
    } else {
      PermissionUtils.openSettingsScreen(this)
    }
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Only the first grant result is checked. A denial does nothing, which leaves step two on
    // screen so the user can try again or skip.
    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      setOnboardingShownAndFinish()
    }
  }

  private fun setOnboardingShownAndFinish() {
    preferences.onboardingVersionShown = 1
    finish()
  }
}
