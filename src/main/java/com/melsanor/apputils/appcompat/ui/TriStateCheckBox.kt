package com.melsanor.apputils.appcompat.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.SoundEffectConstants
import android.view.View

import androidx.annotation.AttrRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.withTranslation
import androidx.core.view.ViewCompat

import com.melsanor.apputils.appcompat.R

/**
 * Widget class for a tri-state check box, which can be checked, unchecked or partially checked
 * ("indeterminate"). Clicking it toggles between checked and unchecked; a partially checked box becomes checked.
 *
 * Use style `Widget.AppUtils.CheckBox.TriState` for base styling and `R.attr.bonTriStateCheckboxStyle` as default
 * style.
 *
 * e.g. in a theme:
 * ```
 *   <item name="bonTriStateCheckboxStyle">@style/Widget.AppUtils.CheckBox.TriState</item>
 * ```
 */
class TriStateCheckBox
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = R.attr.bonTriStateCheckboxStyle
) :
        AppCompatButton(context, attrs, defStyleAttr) {
    /** The different states of the checkbox. */
    enum class State {
        UNCHECKED {
            override val nextState get() = CHECKED
        },
        PARTIAL {
            override val nextState get() = CHECKED
        },
        CHECKED {
            override val nextState get() = UNCHECKED
        };

        /**
         * PARTIAL leads to CHECKED, so toggling never reaches PARTIAL; only assigning state can
         * set it.
         */
        internal abstract val nextState: State
    }

    /** Interface definition for a callback to be invoked when the checked state has changed. */
    interface OnStateChangedListener {

        /**
         * Called when the checked state has changed.
         *
         * @param button the tri state check box view whose state has changed
         * @param state the new check box state
         */
        fun onStateChanged(button: TriStateCheckBox, state: State)
    }

    /** Register a callback to be invoked when the checked state changes. */
    var onStateChangeListener: OnStateChangedListener? = null

    /** The state of the check box. Default is unchecked. */
    var state: State = State.UNCHECKED
        set(value) {
            // Assigning the current state does nothing: no redraw and no callback.
            if (field == value) return
            field = value
            refreshDrawableState()
            // If the listener assigns state during its callback, the new value is stored and drawn
            // but not reported.
            if (isBroadcasting) return
            isBroadcasting = true
            onStateChangeListener?.onStateChanged(this, value)
            isBroadcasting = false
        }

    private val drawableHelper: DrawableContainerHelper
    private val buttonDrawable: Drawable

    // Keeps the listener from being called again while it is being notified
    private var isBroadcasting = false

    init {
        drawableHelper = DrawableContainerHelper(this)

        // Get the drawable resource reference from the 'android:button' attribute directly because we want to load it
        // using AppCompatResources.
        val ta = context.obtainStyledAttributes(
                attrs,
                R.styleable.TriStateCheckBox,
                defStyleAttr,
                R.style.Widget_AppUtils_CheckBox_TriState
        )
        // Throws if the style gives no android:button resource, since id 0 yields no drawable.
        buttonDrawable = requireNotNull(AppCompatResources.getDrawable(
                context,
                ta.getResourceId(R.styleable.TriStateCheckBox_android_button, 0)
        ))
        ta.recycle()

        // The view is never measured smaller than its check box drawable.
        minHeight = buttonDrawable.intrinsicHeight
        minWidth = buttonDrawable.intrinsicWidth

        // Registering lets the helper forward drawable state, hotspot and visibility changes to
        // the box.
        drawableHelper.registerDrawable(buttonDrawable, false)

        isClickable = true
    }

    // The state toggles before super.performClick so the click listener already sees the new
    // state.
    override fun performClick(): Boolean {
        toggle()
        val handled = super.performClick()
        if (!handled) {
            // View only makes a sound effect if the onClickListener was
            // called, so we'll need to make one here instead.
            playSoundEffect(SoundEffectConstants.CLICK)
        }
        return handled
    }

    fun toggle() {
        state = state.nextState
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved because at most one of PARTIAL or CHECKED is merged in.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        when (state) {
            State.PARTIAL -> mergeDrawableStates(drawableState, STATE_PARTIAL)
            State.CHECKED -> mergeDrawableStates(drawableState, STATE_CHECKED)
            else -> Unit
        }
        return drawableState
    }

    // Without this, invalidations from buttonDrawable would not redraw the view.
    override fun verifyDrawable(who: Drawable): Boolean {
        return super.verifyDrawable(who) || drawableHelper.verifyDrawable(who)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        drawableHelper.drawableStateChanged()
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        drawableHelper.jumpDrawablesToCurrentState()
    }

    override fun drawableHotspotChanged(x: Float, y: Float) {
        super.drawableHotspotChanged(x, y)
        drawableHelper.drawableHotspotChanged(x, y)
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        drawableHelper.setVisible(isVisible, false)
    }

    override fun onDraw(canvas: Canvas) {

        val vgrav = gravity and Gravity.VERTICAL_GRAVITY_MASK
        // Horizontal gravity is resolved with the layout direction, so START and END map to the
        // correct side in RTL.
        val hgrav = Gravity.getAbsoluteGravity(gravity and Gravity.HORIZONTAL_GRAVITY_MASK, ViewCompat.getLayoutDirection(this))

        val buttonHeight = buttonDrawable.intrinsicHeight
        val buttonWidth = buttonDrawable.intrinsicWidth

        val top = when (vgrav) {
            // E.g. height 48 and a 32 px drawable give top 8, bottom 40.
            Gravity.CENTER_VERTICAL -> (height - buttonHeight) / 2
            Gravity.BOTTOM -> height - buttonHeight
            else -> 0
        }
        val bottom = top + buttonHeight

        // LEFT and any other horizontal gravity draw the box at the left edge.
        val left = when (hgrav) {
            Gravity.CENTER_HORIZONTAL -> (width - buttonWidth) / 2
            Gravity.RIGHT -> width - buttonWidth
            else -> 0
        }
        val right = left + buttonWidth

        buttonDrawable.setBounds(left, top, right, bottom)

        // Limits the background hotspot to the drawn box rather than the whole view.
        background?.also {
            it.setHotspotBoundsCompat(left, top, right, bottom)
        }

        super.onDraw(canvas)

        // The canvas is already offset by the scroll; translating back keeps the box fixed while
        // the text scrolls.
        val scrollX = scrollX.toFloat()
        val scrollY = scrollY.toFloat()
        if (scrollX == 0f && scrollY == 0f) {
            buttonDrawable.draw(canvas)
        } else {
            canvas.withTranslation(scrollX, scrollY) {
                buttonDrawable.draw(this)
            }
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        return SavedState(
                superState = super.onSaveInstanceState()!!,
                state = state
        )
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Only a SavedState from this class is accepted; any other Parcelable throws
        // ClassCastException.
        state as SavedState
        super.onRestoreInstanceState(state.superState)
        // Goes through the setter, so the listener is notified if the restored state differs.
        this.state = state.state
        requestLayout()
    }

    /**
     * Class for managing state storing/restoring.
     */
    class SavedState : View.BaseSavedState {
        val state: State

        constructor(superState: Parcelable, state: State) : super(superState) {
            this.state = state
        }

        constructor(parcel: Parcel) : super(parcel) {
            // States are stored by name; renaming a constant makes valueOf throw on older parcels.
            state = State.valueOf(parcel.readString()!!)
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // Must stay in the same order as the reads in the parcel constructor.
            out.writeString(state.name)
        }

        override fun toString() = "TriStateCheckBox.SavedState{${Integer.toHexString(System.identityHashCode(this))}" +
                "  state=$state}"

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {

                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        private val STATE_PARTIAL = intArrayOf(R.attr.bon_state_partial)
        private val STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
    }
}
