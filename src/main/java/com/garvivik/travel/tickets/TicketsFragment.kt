/*
 * Shows one of three screens for travel tickets: an email registration form, a verification-code
 * form, or a horizontal pager of tickets. The injected presenter drives which screen is visible
 * through the TicketsView callbacks, and the fragment reports user input back to it (registerUser,
 * confirmUser, resetRegistration, deleteCurrentUser). The presenter's lifecycle follows the
 * fragment's: it is attached in onAttach, restored in onCreate, started and stopped in onStart and
 * onStop, and detached in onDetach. The root background takes the colour of the current ticket's
 * type, is blended between two ticket colours while the pager scrolls, and falls back to dark grey
 * otherwise.
 */
package com.garvivik.travel.tickets

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.transition.Fade
import androidx.transition.TransitionManager

import com.melsanor.apputils.appcompat.ui.findView
import com.melsanor.apputils.appcompat.ui.pagerindicator.RecyclerViewPagerIndicator
import com.melsanor.apputils.common.ui.dp2pxOffset
import com.melsanor.apputils.common.ui.hideSoftInputMethod
import com.melsanor.apputils.common.ui.showSoftInputMethod
import com.jakewharton.rxbinding2.widget.textChanges
import com.garvivik.travel.R
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.repositories.data.Ticket
import com.garvivik.travel.ui.ErrorPopup
import com.garvivik.travel.ui.ScaniaProgressBar
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BaseFragment
import com.garvivik.travel.util.ErrorUtils
import com.garvivik.travel.util.hideSoftInputMethodWithTransition
import com.garvivik.travel.util.showSoftInputMethodWithTransition

import com.melsanor.apputils.common.util.ArgbEvaluator

import timber.log.Timber

import javax.inject.Inject

class TicketsFragment : BaseFragment(), TicketsView {

    /**
     * Filled by the Dagger inject call in onAttach, so it must not be touched before onAttach has
     * run.
     */
    @Inject lateinit var presenter: TicketsPresenter

    /**
     * Built in onAttach with the attaching context, so it already exists when onViewCreated hands
     * it to the pager.
     */
    private lateinit var ticketsAdapter: TicketsAdapter

    /**
     * Keeps the last invalid-email popup so a new send or any edit of the field can dismiss it; it
     * stays null until the first error.
     */
    private var emailErrorPopup: ErrorPopup? = null

    val fragmentRoot by findView<ViewGroup>(R.id.fragment_root)
    private val progressBar by findView<ScaniaProgressBar>(R.id.progress_bar)
    private val registrationView by findView<ViewGroup>(R.id.registration_view)
    private val verificationView by findView<ViewGroup>(R.id.verification_view)
    private val ticketsView by findView<ViewGroup>(R.id.tickets_view)
    private val emailInput by findView<EditText>(R.id.registration_email_input)
    val codeInputView by findView<CodeInputView>(R.id.code_input)
    private val ticketsPager by findView<RecyclerView>(R.id.tickets_pager)
    private val pagerIndicator by findView<RecyclerViewPagerIndicator>(R.id.pager_indicator)
    private val verificationDescription by findView<TextView>(R.id.verification_description)
    private val ticketsEmptyState by findView<ViewGroup>(R.id.tickets_empty_state)
    private val changeEmailButton by findView<View>(R.id.verification_change_email)
    private val removeEmailButton by findView<TextView>(R.id.unregister_button)

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Injection has to come before presenter.attach below, because the lateinit presenter is
        // only set by inject.
        DaggerTicketsComponent.builder()
                .appComponent(ScaniaTravelApplication.appComponent)
                .build()
                .inject(this)

        presenter.attach(this)
        ticketsAdapter = TicketsAdapter(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Safe to call here only because onAttach has already injected the presenter;
        // savedInstanceState is null on a fresh start.
        presenter.restoreState(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_tickets, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        emailInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // Only the IME send action is consumed (returns true). Any other action returns false,
            // so the default editor handling still runs.
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean = when(actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    // A stale error popup is closed before the address is resubmitted.
                    emailErrorPopup?.dismiss()
                    emailInput.hideSoftInputMethod()
                    presenter.registerUser(emailInput.text.toString())
                    true
                }
                else -> false
            }
        })

        // setup tickets pager
        ticketsPager.adapter = ticketsAdapter
        // A horizontal linear layout together with the PagerSnapHelper below makes the list snap
        // to one ticket per page.
        ticketsPager.layoutManager = LinearLayoutManager(ticketsPager.context, RecyclerView.HORIZONTAL, false)

        PagerSnapHelper().attachToRecyclerView(ticketsPager)

        (ticketsPager.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        ticketsPager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private val outRect = Rect()
            // The lazy delegate delays the cast until the first scroll callback, after the layout
            // manager has been assigned above.
            private val llm by lazy { ticketsPager.layoutManager as LinearLayoutManager }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstItem = llm.findFirstVisibleItemPosition()
                val lastItem = llm.findLastVisibleItemPosition()
                // Guard in case of wrong scroll events. Impossible to determine gradient without both "first" and "last".
                if (firstItem == RecyclerView.NO_POSITION || lastItem == RecyclerView.NO_POSITION) {
                    Timber.w("Scrolled in tickets pager when there are no items")
                    return
                }

                // Both casts assume that every item in the pager is a TicketViewHolder.
                val fromVh = ticketsPager.findViewHolderForAdapterPosition(firstItem) as TicketsAdapter.TicketViewHolder
                val toVh = ticketsPager.findViewHolderForAdapterPosition(lastItem) as TicketsAdapter.TicketViewHolder

                toVh.itemView.getGlobalVisibleRect(outRect)

                // Fraction of the last visible page that is on screen. For example, 250 px showing
                // of a 1000 px page gives 0.25. When first and last are the same fully shown page,
                // the factor is 1 and both colours are equal.
                val factor = outRect.width().toFloat() / toVh.itemView.width
                val fromColor = ContextCompat.getColor(ticketsPager.context, fromVh.ticket.type.backgroundColorRes)
                val toColor = ContextCompat.getColor(ticketsPager.context, toVh.ticket.type.backgroundColorRes)

                // The background is computed from that factor and the two ticket type colours, so
                // it shifts smoothly as the next page slides in.
                fragmentRoot.setBackgroundColor(ArgbEvaluator(factor, fromColor, toColor))
            }
        })

        // Binds the indicator to the pager so it follows the pager's paging.
        pagerIndicator.recyclerView = ticketsPager

        changeEmailButton.setOnClickListener { presenter.resetRegistration() }

        removeEmailButton.setOnClickListener {
            // With no registered email, a different dialog is shown. It has no cancel button and
            // still calls deleteCurrentUser on confirmation.
            val currentEmail = presenter.userEmail()

            if (currentEmail != null) {
                AlertDialog.Builder(context!!)
                        .setTitle(R.string.settings_removeEmail_action)
                        .setMessage(context!!.getString(R.string.settings_removeEmailPopup_text, currentEmail))
                        .setNegativeButton(R.string.settings_removeEmailPopupCancel_action) { _, _ ->
                            Analytics.logTicketEmailRemoved(false)
                        }
                        .setPositiveButton(R.string.settings_removeEmailPopupConfirm_action) { _, _ ->
                            Analytics.logTicketEmailRemoved(true)
                            // The analytics event is logged for both the cancel and the confirm
                            // choice, and deletion happens only on confirm.
                            presenter.deleteCurrentUser()
                        }
                        .show()
            } else {
                AlertDialog.Builder(context!!)
                        .setTitle(R.string.settings_removeEmailNoUserPopupTitle_text)
                        .setMessage(context!!.getString(R.string.settings_removeEmailNoUserPopup_text))
                        .setPositiveButton(R.string.settings_removeEmailNoUserPopup_action) { _, _ ->
                            presenter.deleteCurrentUser()
                        }
                        .show()
            }
        }

        fragmentRoot.setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                emailInput.hideSoftInputMethod()
                // Any touch on the root hides both keyboards. Only the code input's result decides
                // whether the touch counts as consumed.
                return codeInputView.hideSoftInputMethod()
            }
        })
    }

    override fun onStart() {
        super.onStart()

        // The presenter is started on every onStart, paired with stop in onStop.
        presenter.start()

        codeInputView.text
                .subscribe({
                    // A code is submitted only when exactly six characters are entered; shorter
                    // input does nothing. The post defers hiding the keyboard until after the
                    // current text-change callback has finished.
                    if (it.length == 6) {
                        codeInputView.post {
                            codeInputView.hideSoftInputMethodWithTransition()
                        }
                        presenter.confirmUser(it)
                    }
                }, ErrorUtils::onRxError)
                .let { addDisposable(it) }

        emailInput.textChanges()
            .subscribe({
                // Any edit of the email field removes the error popup.
                emailErrorPopup?.dismiss()
            }, ErrorUtils::onRxError)
            .let { addDisposable(it) }
    }

    override fun onStop() {
        super.onStop()

        presenter.stop()
    }

    override fun onDetach() {
        super.onDetach()

        presenter.detach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Runs when the fragment becomes visible again after being hidden. It logs only if the
        // presenter already holds a non-null ticket list.
        if (!hidden) {
            presenter.tickets?.let { Analytics.logTicketsViewed(it) }
        }
    }

    override fun onInvalidEmailAddress() {
        // The popup is anchored to the email field at a 24 dp horizontal and -8 dp vertical
        // offset, then stored so later edits can dismiss it.
        val popup = ErrorPopup(context!!, context!!.getString(R.string.tickets_invalidEmail_error_label))
        popup.show(emailInput, context!!.resources.dp2pxOffset(24f), context!!.resources.dp2pxOffset(-8f))
        emailErrorPopup = popup

        // The keyboard is reopened so the user can correct the address right away.
        emailInput.showSoftInputMethod()
    }

    override fun onInvalidCode() {
        // Differs from onExpiredCode only in the error text; both reopen the keyboard for a new
        // code.
        codeInputView.setError(context!!.getString(R.string.tickets_invalidVerificationCode_error_label))
        codeInputView.showSoftInputMethodWithTransition()
    }

    override fun onExpiredCode() {
        codeInputView.setError(context!!.getString(R.string.tickets_expiredVerificationCode_error_label))
        codeInputView.showSoftInputMethodWithTransition()
    }

    override fun onStartLoading() {
        progressBar.show()
    }

    override fun onStopLoading() {
        progressBar.hide()
    }

    override fun onShowRegistration() {
        // The delayed transition must start before the visibility changes below, so that those
        // changes are animated as a fade.
        TransitionManager.beginDelayedTransition(registrationView, Fade())

        resetColors()
        // Emptying the adapter removes any tickets left over from a previous registration.
        ticketsAdapter.setTickets(emptyList())

        // Only clear the input when the registration view wasn't already showing
        if (registrationView.visibility != View.VISIBLE) {
            // Keeps what the user typed when registration is shown again, for example after a
            // failed request.
            emailInput.text.clear()
        }

        registrationView.visibility = View.VISIBLE
        verificationView.visibility = View.GONE
        ticketsView.visibility = View.GONE
    }

    override fun onShowVerification(email: String) {
        TransitionManager.beginDelayedTransition(verificationView, Fade())

        resetColors()
        ticketsAdapter.setTickets(emptyList())

        val text = context!!.getString(R.string.tickets_verifyEmail_text, email)
        val spannable = SpannableString(text)
        val color = ContextCompat.getColor(context!!, R.color.white)
        // Colours the last email.length characters white. With a 40-character text and a
        // 12-character email, the span covers indices 28 to 40, so the email must sit at the end
        // of the formatted string.
        spannable.setSpan(
                ForegroundColorSpan(color),
                spannable.length - email.length,
                spannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        verificationDescription.text = spannable

        // Only clear the code when the verification view wasn't already showing
        if (verificationView.visibility != View.VISIBLE) {
            // Keeps a partly entered code when the verification screen is shown again.
            codeInputView.clear()
        }

        registrationView.visibility = View.GONE
        verificationView.visibility = View.VISIBLE
        ticketsView.visibility = View.GONE
    }

    override fun onShowTickets() {
        val transition = Fade()
        // The pager is left out of the fade, so its pages are not animated when the ticket screen
        // appears.
        transition.excludeChildren(ticketsPager, true)

        TransitionManager.beginDelayedTransition(fragmentRoot, transition)

        resetColors()
        registrationView.visibility = View.GONE
        verificationView.visibility = View.GONE
        ticketsView.visibility = View.VISIBLE
    }

    override fun onNewTickets(tickets: List<Ticket>) {
        // The indicator is shown only when there are at least two tickets.
        pagerIndicator.visibility = if (tickets.size > 1) View.VISIBLE else View.GONE

        // Jumping back to the first page keeps the pager in line with the background set below
        // from the first ticket.
        ticketsPager.scrollToPosition(0)

        ticketsAdapter.setTickets(tickets)

        if (tickets.isEmpty()) {
            ticketsEmptyState.visibility = View.VISIBLE
            resetColors()
        } else {
            // Sets the background straight away, because onScrolled only updates it once the pager
            // actually scrolls.
            fragmentRoot.setBackgroundColor(
                    ContextCompat.getColor(requireContext(),
                            tickets.first().type.backgroundColorRes
                    )
            )
            ticketsEmptyState.visibility = View.GONE
        }
    }

    /**
     * Dark grey is the default background for the registration, verification and empty-ticket
     * states.
     */
    private fun resetColors() {
        fragmentRoot.setBackgroundColor(
                ContextCompat.getColor(requireContext(),
                        R.color.scania_dark_grey
                )
        )
    }

    companion object {
        fun newInstance(): TicketsFragment = TicketsFragment()
    }
}
