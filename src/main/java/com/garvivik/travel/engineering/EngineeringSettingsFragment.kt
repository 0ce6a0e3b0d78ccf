/*
 * A debug screen that shows on/off switches for test preferences and lets the user switch the
 * backend environment. Each switch's click handler only flips its boolean in the injected
 * preferences object; the checked state shown comes from the matching preference observable
 * subscribed in onStart, so the switch follows the stored value rather than the click itself.
 * Dependencies are injected in onAttach, before any handler or subscription reads them. Picking an
 * environment saves it, re-registers push in a coroutine, and deletes stored notifications and the
 * current user's tickets.
 */
package com.garvivik.travel.engineering

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NavUtils

import com.melsanor.apputils.appcompat.ui.findView
import com.garvivik.travel.R
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.network.Environment
import com.garvivik.travel.network.EnvironmentManager
import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.repositories.NotificationsRepository
import com.garvivik.travel.repositories.PushRepository
import com.garvivik.travel.repositories.TicketRepository
import com.garvivik.travel.ui.PreferenceToggleView
import com.garvivik.travel.util.BaseFragment
import com.garvivik.travel.util.ErrorUtils

import io.reactivex.functions.Consumer

import javax.inject.Inject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Engineering menu for toggling debug preferences and switching the backend environment.
 */
class EngineeringSettingsFragment : BaseFragment() {

    /**
     * Injected fields are lateinit and are only set by the inject call in onAttach, so reading one
     * before attach throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var environmentManager: EnvironmentManager

    @Inject
    lateinit var notificationsRepository: NotificationsRepository

    @Inject
    lateinit var preferences: ScaniaTravelPreferences

    @Inject
    lateinit var pushRepository: PushRepository

    @Inject
    lateinit var ticketRepository: TicketRepository

    /**
     * These view properties are read only from onViewCreated and onStart, after onCreateView has
     * inflated the layout that holds these ids.
     */
    private val upButton: View by findView(R.id.up_button)
    private val retirementSwitch: PreferenceToggleView by findView(R.id.retirement_switch)
    private val drawLoggedPosSwitch: PreferenceToggleView by findView(R.id.draw_logged_pos_switch)
    private val drawVehiclePathsSwitch: PreferenceToggleView by findView(R.id.draw_vehicle_paths_switch)
    private val logPositionSwitch: PreferenceToggleView by findView(R.id.log_position_switch)
    private val mockLocationSwitch: PreferenceToggleView by findView(R.id.mock_location_switch)
    private val useOtpSwitch: PreferenceToggleView by findView(R.id.use_otp_switch)
    private val environmentButton: View by findView(R.id.environment_button)
    private val selectedEnvironmentView: TextView by findView(R.id.selected_environment)
    private val clearWorkButton: View by findView(R.id.clear_work)
    private val allMeetingsMatchSwitch: PreferenceToggleView by findView(R.id.all_meetings_match_switch)
    private val showMockTicketsSwitch: PreferenceToggleView by findView(R.id.show_mock_tickets_switch)
    private val allBusDirectionsAreBikesSwitch: PreferenceToggleView by findView(R.id.all_bus_directions_are_bikes)
    private val simulateNoTicketsSwitch: PreferenceToggleView by findView(R.id.simulate_no_tickets)
    private val simulateSlowNetworkSwitch: PreferenceToggleView by findView(R.id.simulate_slow_network)

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Injecting here, not in onCreate or onViewCreated, means every injected field is set
        // before any view setup or subscription touches it.
        ScaniaTravelApplication.appComponent.inject(this)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_engineering_settings, container, false)

    /**
     * Wires click handlers only; the switches' checked states are set separately by the
     * subscriptions in onStart.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        upButton.setOnClickListener {
            // Moves to the parent activity declared for the host activity, within the same task.
            NavUtils.navigateUpFromSameTask(lifecycleActivity!!)
        }

        // Each toggle reads the current value and writes its negation, so it works the same
        // whatever state the switch shows at the time of the click.
        retirementSwitch.setOnClickListener {
            preferences.isSimulateAppRetirementEnabled = !preferences.isSimulateAppRetirementEnabled
        }

        drawLoggedPosSwitch.setOnClickListener {
            preferences.isDrawLoggedPositionEnabled = !preferences.isDrawLoggedPositionEnabled
        }

        drawVehiclePathsSwitch.setOnClickListener {
            preferences.isDrawVehiclePathsEnabled = !preferences.isDrawVehiclePathsEnabled
        }

        logPositionSwitch.setOnClickListener {
            preferences.isPositionLoggingEnabled = !preferences.isPositionLoggingEnabled
        }

        mockLocationSwitch.setOnClickListener {
            preferences.isMockLocationEnabled = !preferences.isMockLocationEnabled
        }

        useOtpSwitch.setOnClickListener {
            preferences.isOtpEnabled = !preferences.isOtpEnabled
        }

        environmentButton.setOnClickListener {
            // Items are every Environment name in declaration order, so a tapped index matches an
            // ordinal. For example, if the current environment has ordinal 2, the third item
            // starts checked, and tapping the first item gives which = 0, which fromOrdinal maps
            // back to the first constant.
            AlertDialog.Builder(context!!).setTitle("Set environment")
                    .setSingleChoiceItems(Environment.values().map { it.name }.toTypedArray(), environmentManager.environment.ordinal) { dialog, which ->
                        environmentManager.setEnvironment(Environment.fromOrdinal(which))
                        // GlobalScope is not tied to this fragment, so registration keeps running
                        // after the dialog closes or the fragment is destroyed.
                        GlobalScope.launch {
                            try {
                                pushRepository.registerPush(true)
                            } catch (e: Throwable) {
                                ErrorUtils.logException(e)
                                // Returning early skips the success log, so "Registered push" is
                                // logged only when registerPush completes without throwing.
                                return@launch
                            }

                            try {
                                Timber.d("Registered push to ${Environment.fromOrdinal(which)}")
                            } catch (e: Throwable) {
                                ErrorUtils.logException(e)
                            }
                        }

                        // Neither deletion subscription is passed to addDisposable, and both start
                        // right after the coroutine is launched, so there is no ordering between
                        // them and push registration; failures are routed to onRxError.
                        notificationsRepository.deleteAll().subscribe({
                            Timber.d("Notifications deleted")
                        }, ErrorUtils::onRxError)

                        ticketRepository.deleteCurrentUser().subscribe({
                            Timber.d("Tickets deleted")
                        }, ErrorUtils::onRxError)

                        // The choice takes effect as soon as an item is tapped, and the dialog
                        // then closes; there is no confirm button.
                        dialog.dismiss()
                    }.show()
        }

        clearWorkButton.setOnClickListener {
            // Unlike the switches, this only clears the stored work building id and has no
            // observable updating any view here.
            preferences.workBuildingId = null
        }

        allMeetingsMatchSwitch.setOnClickListener {
            preferences.isAllMeetingsMatchEnabled = !preferences.isAllMeetingsMatchEnabled
        }

        showMockTicketsSwitch.setOnClickListener {
            preferences.isShowMockTicketsEnabled = !preferences.isShowMockTicketsEnabled
        }

        allBusDirectionsAreBikesSwitch.setOnClickListener {
            preferences.isAllBusDirectionsAreBikesEnabled = !preferences.isAllBusDirectionsAreBikesEnabled
        }

        simulateNoTicketsSwitch.setOnClickListener {
            preferences.isSimulateNoTicketsEnabled = !preferences.isSimulateNoTicketsEnabled
        }

        simulateSlowNetworkSwitch.setOnClickListener {
            preferences.isSimulateSlowNetworkEnabled = !preferences.isSimulateSlowNetworkEnabled
        }
    }

    /**
     * Every subscription is handed to addDisposable, and each callback writes one view. Consumer
     * is named explicitly so that subscribe resolves to the overload taking a success callback
     * plus the onRxError method reference.
     */
    override fun onStart() {
        super.onStart()

        addDisposable(preferences.simulateAppRetirementObservable.subscribe(Consumer {
            retirementSwitch.isChecked = it
        }, ErrorUtils::onRxError))

        addDisposable(preferences.drawLoggedPosObservable.subscribe(Consumer {
            drawLoggedPosSwitch.isChecked = it
        }, ErrorUtils::onRxError))

        addDisposable(preferences.drawVehiclePathsObservable.subscribe(Consumer {
            drawVehiclePathsSwitch.isChecked = it
        }, ErrorUtils::onRxError))

        addDisposable(preferences.positionLoggingObservable.subscribe(Consumer {
            logPositionSwitch.isChecked = it
        }, ErrorUtils::onRxError))

        addDisposable(preferences.mockLocationObservable.subscribe(Consumer {
            mockLocationSwitch.isChecked = it
        }, ErrorUtils::onRxError))

        addDisposable(preferences.isOtpEnabledObservable.subscribe(Consumer {
            useOtpSwitch.isChecked = it
        }, ErrorUtils::onRxError))

        // Shows the enum constant name of whatever environment the observable emits, so it changes
        // after a dialog selection only through this stream.
        addDisposable(environmentManager.environmentObservable.subscribe(Consumer {
            selectedEnvironmentView.text = it.name
        }, ErrorUtils::onRxError))

        addDisposable(preferences.isAllMeetingsMatchEnabledObservable.subscribe(Consumer {
            allMeetingsMatchSwitch.isChecked = it
        }, ErrorUtils::onRxError))

        addDisposable(preferences.isShowMockTicketsEnabledObservable.subscribe(Consumer {
            showMockTicketsSwitch.isChecked = it
        }, ErrorUtils::onRxError))

        addDisposable(preferences.isAllBusDirectionsAreBikesObservable.subscribe(Consumer {
            allBusDirectionsAreBikesSwitch.isChecked = it
        }, ErrorUtils::onRxError))

        addDisposable(preferences.isSimulateNoTicketsEnabledObservable.subscribe(Consumer {
            simulateNoTicketsSwitch.isChecked = it
        }, ErrorUtils::onRxError))

        addDisposable(preferences.isSimulateSlowNetworkEnabledObservable.subscribe(Consumer {
            simulateSlowNetworkSwitch.isChecked = it
        }, ErrorUtils::onRxError))
    }
}
