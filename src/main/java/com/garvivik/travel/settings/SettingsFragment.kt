/*
 * Builds the settings screen. It injects its presenter from a Dagger component in onAttach, hands
 * the presenter's lifecycle to a helper in onCreate, and wires each button in onViewCreated. Most
 * buttons open another activity or an external link. Feedback opens a mail draft with device and
 * app diagnostics. Removing the email goes through a dialog before the presenter deletes the user.
 * Analytics events mark screen views, feedback, the external link and the dialog choices.
 */
package com.garvivik.travel.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NavUtils
import androidx.core.content.pm.PackageInfoCompat
import com.melsanor.apputils.appcompat.mvp.manageLifecycleOf
import com.melsanor.apputils.appcompat.ui.findView
import com.garvivik.travel.R
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.settings.about.AboutActivity
import com.garvivik.travel.settings.linemap.LineMapActivity
import com.garvivik.travel.settings.notifications.NotificationSettingsActivity
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BaseFragment
import javax.inject.Inject

class SettingsFragment : BaseFragment(), SettingsPresenterView {

    @Inject lateinit var presenter: SettingsPresenter

    private val feedbackButton: View by findView<View>(R.id.feedback_button)
    private val upButton: View by findView<View>(R.id.up_button)
    private val aboutButton: View by findView<View>(R.id.about_button)
    private val notificationSettingsButton: View by findView<View>(R.id.notification_settings)
    private val scaniaGoButton: View by findView<View>(R.id.scania_go_button)
    private val removeEmailButton: TextView by findView<TextView>(R.id.unregister_button)
    private val lineMapButton: TextView by findView<TextView>(R.id.line_map_button)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs in onAttach so presenter is set before onCreate uses it. The component takes its
        // shared bindings from the application-wide component.
        DaggerSettingsComponent.builder()
            .appComponent(ScaniaTravelApplication.appComponent)
            .build()
            .inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Depends on presenter already being injected, which onAttach guarantees because it runs
        // before onCreate.
        manageLifecycleOf(presenter, this, "com.melsanor.apputils.PRESENTER_STATE")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        feedbackButton.setOnClickListener {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val androidVersion = Build.VERSION.RELEASE
            val packageInfo = view.context.packageManager.getPackageInfo(view.context.packageName, 0)
            val gitHash = "dea8a2e7"
            // The leading blank lines leave room above the diagnostics for the user's own message.
            // PackageInfoCompat.getLongVersionCode gives one long version code on every API level.
            val diagnosticInformation = "\n\n\n\n" +
                    "Diagnostisk information:" +
                "\nDevice: $manufacturer $model" +
                    "\nAndroid version: $androidVersion" +
                "\nApp version: ${packageInfo.versionName} (${PackageInfoCompat.getLongVersionCode(packageInfo)})" +
                    "\nGit revision: ${gitHash}"
            // Subject and body are URI-encoded so that spaces, newlines and non-ASCII letters such
            // as å stay intact inside the mailto URI.
            val uri = Uri.parse("mailto:feedback@mail.example?subject=" +
                    Uri.encode("Feedback angående Pendla-appen") +
                    "&body=" + Uri.encode(diagnosticInformation))
            // ACTION_SENDTO throws ActivityNotFoundException when no app handles mailto. The toast
            // shows instead of a crash, and the feedback event is logged only after a successful
            // launch.
            try {
                startActivity(Intent(Intent.ACTION_SENDTO, uri))
                Analytics.logSendFeedbackOpened()
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(requireContext(), "Failed to launch email client",
                    Toast.LENGTH_LONG).show()
            }
        }

        upButton.setOnClickListener {
            NavUtils.navigateUpFromSameTask(lifecycleActivity!!)
        }

        aboutButton.setOnClickListener {
            startActivity(AboutActivity.createIntent(requireContext()))
        }

        notificationSettingsButton.setOnClickListener {
            startActivity(NotificationSettingsActivity.createIntent(requireContext()))
        }

        scaniaGoButton.setOnClickListener {
            Analytics.logScaniaGoViewed()
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_scania_go_url))))
        }

        removeEmailButton.setOnClickListener {
            // A null userEmail leads to the no-user dialog instead. In both dialogs the positive
            // button calls deleteCurrentUser.
            presenter.userEmail?.let {
                // The email fills the format argument of the message string. Cancel logs false and
                // confirm logs true before deletion, so analytics records the user's choice.
                AlertDialog.Builder(requireContext())
                        .setTitle(R.string.settings_removeEmail_action)
                    .setMessage(requireContext().getString(R.string.settings_removeEmailPopup_text, it))
                    .setNegativeButton(R.string.settings_removeEmailPopupCancel_action) { _, _ ->
                        Analytics.logSettingsEmailRemoved(false)
                    }
                        .setPositiveButton(R.string.settings_removeEmailPopupConfirm_action){ _ , _ ->
                            Analytics.logSettingsEmailRemoved(true)
                            presenter.deleteCurrentUser()
                        }
                        .show()
            } ?: run {
                AlertDialog.Builder(requireContext())
                        .setTitle(R.string.settings_removeEmailNoUserPopupTitle_text)
                    .setMessage(requireContext().getString(R.string.settings_removeEmailNoUserPopup_text))
                    .setPositiveButton(R.string.settings_removeEmailNoUserPopup_action){ _ , _ ->
                        presenter.deleteCurrentUser()
                    }
                        .show()
            }
        }

        lineMapButton.setOnClickListener {
            startActivity(Intent(context, LineMapActivity::class.java))
        }
    }


    override fun onStart() {
        super.onStart()
        // Logged in onStart rather than onCreate, so the event fires each time the screen becomes
        // visible again.
        Analytics.logSettingsViewed()
    }

}
