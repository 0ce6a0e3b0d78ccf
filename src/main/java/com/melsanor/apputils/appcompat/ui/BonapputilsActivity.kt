/*
 * A base activity that keeps started and resumed flags in step with the lifecycle. It passes
 * permission results to PermissionUtils before the superclass sees them, and gives the fragment
 * manager's dispatchBackPressed the first chance to handle a back press. Each flag is changed
 * before the super call, so code that runs inside the superclass callbacks already sees the new
 * value.
 */
package com.melsanor.apputils.appcompat.ui

import androidx.appcompat.app.AppCompatActivity
import com.melsanor.apputils.appcompat.util.PermissionUtils

abstract class BonapputilsActivity : AppCompatActivity() {

    var isActivityStarted: Boolean = false
        private set

    var isActivityResumed: Boolean = false
        private set

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        PermissionUtils.onRequestPermissionsResult(this, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        // A true result ends handling here, so the default back behaviour, such as finishing the
        // activity, is skipped.
        if (supportFragmentManager.dispatchBackPressed()) return
        super.onBackPressed()
    }

    override fun onStart() {
        isActivityStarted = true
        super.onStart()
    }

    override fun onResume() {
        isActivityResumed = true
        super.onResume()
    }

    override fun onPause() {
        isActivityResumed = false
        super.onPause()
    }

    override fun onStop() {
        isActivityStarted = false
        super.onStop()
    }
}
