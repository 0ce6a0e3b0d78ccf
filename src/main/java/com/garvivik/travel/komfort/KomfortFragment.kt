/*
 * Shows a screen whose call area phones a number stored in the app's resources. A click checks the
 * CALL_PHONE permission and either asks for it or places the call. The permission result either
 * places the call or, if the permission was refused, shows a dialog that can open the app's system
 * settings page. Every call is logged to analytics before the dial intent starts.
 */
package com.garvivik.travel.komfort

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.garvivik.travel.R
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BaseFragment

class KomfortFragment : BaseFragment() {

    companion object {

        /**
         * Request code that onRequestPermissionsResult matches to recognise the CALL_PHONE
         * request.
         */
        val MY_PERMISSIONS_REQUEST_CALL_PHONE = 1

        fun newInstance(): KomfortFragment {
            return KomfortFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_komfort, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.call_container).setOnClickListener {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), MY_PERMISSIONS_REQUEST_CALL_PHONE)
            } else {
                try {
                    // A SecurityException from starting the call is caught and printed rather than
                    // crashing the click.
                    callNumber()
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // An empty result array counts as a denial and leads to the settings dialog.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callNumber()
            } else {
                AlertDialog.Builder(requireContext())
                    .setTitle(getString(R.string.komfort_screen_phone_permission_title))
                    .setMessage(getString(R.string.komfort_screen_phone_permission_description))
                    .setPositiveButton(getString(R.string.komfort_screen_phone_permission_positive_button)) { _, _ ->
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // The settings screen is opened for this app's own package.
                        val uri = Uri.fromParts("package", lifecycleActivity?.packageName, null)
                        intent.data = uri
                        startActivity(intent)
                    }
                    .setNegativeButton(getString(R.string.komfort_screen_phone_permission_negative_button)) { _, _ -> }
                    .show()
            }
        }
    }

    fun callNumber() {
        Analytics.logOrderKomfortCar()
        // ACTION_CALL dials straight away without a confirmation screen, which is why the
        // CALL_PHONE permission is needed.
        val intent = Intent(Intent.ACTION_CALL)
        val number = getString(R.string.komfort_screen_telephone_number)
        intent.data = Uri.parse("tel:" + number)

        startActivity(intent)
    }


}
