/*
 * Exercises the tickets tab of the main activity through registration, code verification, the
 * ticket list and removal of the email. openTicketsTab selects the tab in the bottom navigation,
 * waits for the fragment tagged TICKETS and stores its view in root, so it must run before any
 * other helper, since they all look views up in root. register fills the email field and submits
 * it with the send action. mailedCode reads the code back from the newest mail entry in serverLog,
 * and typeCode feeds that code through the view's input connection. The tests then check which of
 * the registration, verification and tickets views is visible, and what the popups, preferences
 * and ticket repository hold.
 */
package com.garvivik.travel.tickets

import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garvivik.travel.AppTest
import com.garvivik.travel.R
import com.garvivik.travel.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class TicketsFragmentTest : AppTest() {

    private lateinit var root: View

    private fun openTicketsTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.navigation_tickets
        // The fragment's view does not exist right after the tab changes, so it is polled for
        // before requireView is called.
        awaitUntil { activity.supportFragmentManager.findFragmentByTag("TICKETS")?.view != null }
        root = activity.supportFragmentManager.findFragmentByTag("TICKETS")!!.requireView()
        awaitShown(R.id.registration_view)
    }

    private fun awaitShown(id: Int) = awaitUntil { root.findViewById<View>(id).visibility == View.VISIBLE }

    private fun register(email: String) {
        root.findViewById<EditText>(R.id.registration_email_input).apply {
            setText(email)
            // IME_ACTION_SEND submits the address the same way the keyboard's send key would.
            onEditorAction(EditorInfo.IME_ACTION_SEND)
        }
    }

    /** Types [code] digit by digit, as the keyboard commits it. */
    private fun typeCode(code: String) {
        // Going through onCreateInputConnection makes the code view receive text as it would from
        // a soft keyboard. Each commitText passes one character and puts the cursor after it.
        val input = root.findViewById<CodeInputView>(R.id.code_input).onCreateInputConnection(EditorInfo())
        code.forEach { input.commitText(it.toString(), 1) }
    }

    private fun mailedCode(email: String) =
        serverLog.last { it.startsWith("Mail to $email:") }.substringAfter("verification code ").take(6)

    /**
     * The application's latest popup window is expected to hold a TextView with the message.
     */
    private fun popupText() = (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as TextView).text.toString()

    private fun registerAndVerify(email: String) {
        register(email)
        awaitShown(R.id.verification_view)
        typeCode(mailedCode(email))
        awaitShown(R.id.tickets_view)
    }

    @Test
    fun registerAnEmailVerifyTheMailedCodeAndSeeTheTickets() {
        openTicketsTab()
        register("anna.berg@campus.example")
        awaitShown(R.id.verification_view)
        assertEquals("Enter the 6-digit code we sent to anna.berg@campus.example",
            root.findViewById<TextView>(R.id.verification_description).text.toString())

        typeCode(mailedCode("anna.berg@campus.example"))
        awaitShown(R.id.tickets_view)
        val pager = root.findViewById<RecyclerView>(R.id.tickets_pager)
        awaitUntil { pager.adapter!!.itemCount == 3 && pager.findViewHolderForAdapterPosition(0) != null }
        val card = pager.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Daily ticket", card.findViewById<TextView>(R.id.ticket_type).text.toString())
        assertEquals("Anna Berg", card.findViewById<TextView>(R.id.name).text.toString())
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.pager_indicator).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.tickets_empty_state).visibility)
    }

    @Test
    fun anInvalidEmailAndAWrongCodeShowTheirPopups() {
        openTicketsTab()
        register("anna.berg")
        awaitUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow != null }
        assertEquals("That is not a valid e-mail address", popupText())
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.registration_view).visibility)

        register("anna.berg@campus.example")
        awaitShown(R.id.verification_view)
        val code = mailedCode("anna.berg@campus.example")
        // Adds one to the code modulo a million and pads it to six digits, so the result always
        // differs from the real code yet still has six digits: 999999 becomes 000000, and 000123
        // becomes 000124.
        typeCode(((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        // The text is polled rather than the popup's existence, because the earlier invalid-email
        // popup stays the latest window until a new one appears.
        awaitUntil { popupText() == "Wrong code" }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.verification_view).visibility)
    }

    @Test
    fun changeEmailAndRemoveEmailReturnToRegistrationAndClearTheTickets() {
        openTicketsTab()
        register("per.lind@campus.example")
        awaitShown(R.id.verification_view)
        root.findViewById<View>(R.id.verification_change_email).performClick()
        awaitShown(R.id.registration_view)
        assertNull(component.preferences().deviceId)

        registerAndVerify("per.lind@campus.example")
        // Waits until the repository holds the three tickets, so the later count of zero shows
        // that removing the email cleared them.
        awaitUntil { await(component.ticketRepository().tickets().firstOrError()).size == 3 }
        root.findViewById<View>(R.id.unregister_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitShown(R.id.registration_view)
        assertNull(component.preferences().userEmail)
        assertEquals(0, await(component.ticketRepository().tickets().firstOrError()).size)
    }
}
