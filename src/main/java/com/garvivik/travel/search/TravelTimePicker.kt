/*
 * Shows a dialog for picking a travel date, a clock time and whether that time is a departure or
 * an arrival, then passes the choice to a callback. Two BehaviorSubjects hold the date and mode.
 * Button clicks push new values into them, and subscriptions redraw the date label, the back
 * button's enabled state and the selected mode button. Done reads the latest subject values plus
 * the picker's hour and minute. Any dismissal disposes both subscriptions.
 */
package com.garvivik.travel.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.TravelTimeMode
import com.garvivik.travel.util.ErrorUtils
import com.garvivik.travel.util.contextualFormat
import io.reactivex.subjects.BehaviorSubject
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

class TravelTimePicker(private val context: Context) {

    /**
     * These subjects are fields, so they outlive one dialog; each show() seeds them before
     * subscribing, so the replayed latest value is this call's value.
     */
    private var dateSubject: BehaviorSubject<LocalDate> = BehaviorSubject.create()
    private var timeModeSubject: BehaviorSubject<TravelTimeMode> = BehaviorSubject.create()

    fun show(selectedTime: TravelTime, onTimeSelected: (TravelTime) -> Unit) {
        val dialog = LayoutInflater.from(context).inflate(R.layout.view_time_picker_dialog, null)
        val picker = dialog.findViewById<TimePicker>(R.id.time_picker).apply { setIs24HourView(true) }
        val previousDateButton = dialog.findViewById<View>(R.id.previous_date)
        val nextDateButton = dialog.findViewById<View>(R.id.next_date)
        val departButton = dialog.findViewById<View>(R.id.depart_at_button)
        val arriveButton = dialog.findViewById<View>(R.id.arrive_by_button)
        val selectedDateView = dialog.findViewById<TextView>(R.id.selected_date)
        val pickerView = dialog.findViewById<TimePicker>(R.id.time_picker)
        val nowButton = dialog.findViewById<View>(R.id.now_button)

        // Seeding first means the subscriptions below receive these values at once and draw the
        // initial state.
        timeModeSubject.onNext(selectedTime.mode)
        dateSubject.onNext(selectedTime.time.toLocalDate())
        pickerView.apply {
            currentHour = selectedTime.time.hour
            currentMinute = selectedTime.time.minute
        }

        val dateDisposable = dateSubject.subscribe({
            // The back button is enabled only after today: on tomorrow it is enabled, and on today
            // it is disabled.
            previousDateButton.isEnabled = it.isAfter(LocalDate.now())
            selectedDateView.text = it.contextualFormat(dialog.context)
        }, ErrorUtils::onRxError)

        // The fade targets only the three buttons, so the change in selection animates.
        val modeDisposable = timeModeSubject.subscribe({ timeMode ->
            dialog.let { it as ViewGroup }.let { viewGroup ->
                TransitionManager.beginDelayedTransition(viewGroup, Fade()
                        .addTarget(departButton)
                        .addTarget(arriveButton)
                        .addTarget(nowButton)
                )
            }
            departButton.isSelected = timeMode == TravelTimeMode.DepartAt
            arriveButton.isSelected = timeMode == TravelTimeMode.ArriveBy
        }, ErrorUtils::onRxError)

        departButton.setOnClickListener { timeModeSubject.onNext(TravelTimeMode.DepartAt) }
        arriveButton.setOnClickListener { timeModeSubject.onNext(TravelTimeMode.ArriveBy) }
        // Resets the date and time to now but leaves the mode unchanged.
        nowButton.setOnClickListener {
            dateSubject.onNext(LocalDate.now())
            pickerView.currentHour = LocalTime.now().hour
            pickerView.currentMinute = LocalTime.now().minute
        }

        // The non-null assertion relies on the seeding above, which always runs before any click.
        previousDateButton.setOnClickListener { dateSubject.onNext(dateSubject.value!!.minusDays(1)) }
        nextDateButton.setOnClickListener { dateSubject.onNext(dateSubject.value!!.plusDays(1)) }

        AlertDialog.Builder(dialog.context)
                .setPositiveButton(dialog.context.getString(R.string.search_timePickerDone_action)) { _, _ ->
                    val mode = timeModeSubject.value!!
                    // Seconds are always zero, because only hour and minute come from the picker.
                    val time = LocalDateTime.of(dateSubject.value, LocalTime.of(picker.currentHour, picker.currentMinute))
                    onTimeSelected(TravelTime(mode, time))
                }
                .setNegativeButton(dialog.context.getString(R.string.search_timePickerCancel_action), null)
                .setOnDismissListener {
                    // Runs on Done, Cancel or any other dismissal, so the subscriptions stop
                    // updating this dialog's views.
                    dateDisposable.dispose()
                    modeDisposable.dispose()
                }
                .setView(dialog)
                .create()
                .show()
    }

}
