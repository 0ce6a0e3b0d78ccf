/*
 * Collects a six-digit code from the soft keyboard and shows one character per digit cell. The
 * inner input connection turns key events, committed text and delete requests into strings on
 * inputSubject: a digit string to append, or an empty string to delete. The shared text stream
 * folds each event into currentText, updates the cells and emits the new code. The view subscribes
 * to text itself while attached and drops its subscriptions on detach. Focus and clicks open the
 * keyboard, and setError shows a popup under the first cell that later input or a visibility
 * change dismisses.
 */
package com.garvivik.travel.tickets

import android.content.Context
import android.text.InputType
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melsanor.apputils.common.ui.dp2pxOffset
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.garvivik.travel.R
import com.garvivik.travel.ui.ErrorPopup
import com.garvivik.travel.util.ErrorUtils
import com.garvivik.travel.util.showSoftInputMethodWithTransition
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class CodeInputView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    /**
     * Lazy, so the lookups run only after init has inflated the layout; list order sets which
     * character index each cell shows.
     */
    private val digitViews by lazy {
        listOf<TextView>(
            findViewById(R.id.digit_1),
            findViewById(R.id.digit_2),
            findViewById(R.id.digit_3),
            findViewById(R.id.digit_4),
            findViewById(R.id.digit_5),
            findViewById(R.id.digit_6)
        )
    }

    /**
     * Starts with an empty string, which the map treats as a delete and which leaves empty text
     * unchanged.
     */
    private val inputSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    private var inputSubscribed = false
    val text: Observable<String> = Observable.defer {
        // Later subscriptions skip the replayed last input, which was already applied.
        val input = if (inputSubscribed) inputSubject.skip(1) else inputSubject
        inputSubscribed = true
        input
    }
        .map {
            errorPopup?.dismiss()
            // Example: currentText "1234" and input "567" give "1234567".take(6) = "123456", while
            // input "" on "" stays "".
            val newString = if (it.isEmpty()) currentText.dropLast(1)
            else {
                if (currentText.length < DIGITS_COUNT) {
                    (currentText + it).take(DIGITS_COUNT)
                } else
                    currentText
            }
            currentText = newString

            digitViews.forEachIndexed { i, digitView ->
                digitView.text = currentText.getOrNull(i)?.toString()
                // Cells up to and including the next empty one are activated, so with "12" cells
                // 0, 1 and 2 are on, and with six digits all are on.
                digitView.isActivated = i <= currentText.length
            }

            currentText
        }
        .share()

    private var compositeDisposable = CompositeDisposable()
    /**
     * Declared after text, but it is only read or written inside text's operators and clear, which
     * run after construction.
     */
    private var currentText = ""
    private var errorPopup: ErrorPopup? = null

    init {
        inflate(context, R.layout.view_code_input, this)
        isFocusable = true
        isFocusableInTouchMode = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Keeps the shared pipeline running while attached, so the digits render even when nothing
        // else subscribes.
        compositeDisposable.add(
            text.subscribe({
            }) { ErrorUtils.onRxError(it) }
        )
        compositeDisposable.add(
            RxView.focusChanges(this).subscribe({
                if (it) showSoftInputMethodWithTransition()
            }) { ErrorUtils.onRxError(it) }
        )
        compositeDisposable.add(
            RxView.clicks(this).map(AnyToUnit).subscribe({
                // Animates the parent's layout change as the keyboard appears; this needs the
                // parent to be a ViewGroup.
                TransitionManager.beginDelayedTransition(parent as ViewGroup)
                showSoftInputMethodWithTransition()
            }) { ErrorUtils.onRxError(it) })
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        errorPopup?.dismiss()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clear, unlike dispose, leaves the container usable for the adds on the next attach.
        compositeDisposable.clear()
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        // Asks the keyboard for number input.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER
        return CodeInputViewInputConnection(this)
    }

    fun setError(text: String?) {
        if (errorPopup != null) errorPopup?.dismiss()
        // Null text only hides the current popup.
        if (text != null) showErrorPopup(text)
    }

    private fun showErrorPopup(text: String) {
        errorPopup = ErrorPopup(context, text).apply {
            show(
                digitViews[0],
                context.resources.dp2pxOffset(21f),
                context.resources.dp2pxOffset(-8f)
            )
        }
    }

    fun clear() {
        currentText = ""
        // After the reset, this empty event acts as a delete on empty text, so the result stays ""
        // and every cell is blanked.
        inputSubject.onNext("")
    }

    inner class CodeInputViewInputConnection(targetView: View) :
        BaseInputConnection(targetView, true) {

        override fun sendKeyEvent(event: KeyEvent): Boolean {
            // Reacting only to key release counts each press once.
            if (event.action == KeyEvent.ACTION_UP) {
                // check if the key event is a digit
                event.keyCharacterMap.getNumber(event.keyCode).let {
                    if (Character.isDigit(it)) {
                        inputSubject.onNext(it.toString())
                    } else if (event.keyCode == KeyEvent.KEYCODE_DEL) {
                        inputSubject.onNext("")
                    }
                }
            }
            // Always reports the event as handled, including keys that are neither digits nor
            // delete.
            return true
        }

        override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
            // Passes the committed text whole, so several characters can arrive at once; the map
            // cuts the result to DIGITS_COUNT.
            inputSubject.onNext(text.toString())
            return true
        }

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            // Any deletion request counts as a single backspace, whatever lengths were asked for.
            inputSubject.onNext("")
            return true
        }
    }

}
