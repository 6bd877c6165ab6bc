/*
 * A button whose drawable state shows one of unlock success, unlock failure or activated at a
 * time. Setting either flag to true clears the other flag and the activation. Activating clears
 * both flags. Clearing only ever passes false, so the setters do not recurse endlessly.
 */
package com.assaabloy.accentra.access.ui.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.assaabloy.accentra.access.R

class UnlockAppCompatButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    /**
     * Refreshes drawable state even when set to false, so clearing the flag removes the success
     * look.
     */
    var succeeded: Boolean = false
        set(value) {
            field = value
            if (value) {
                failed = false
                isActivated = false
            }
            refreshDrawableState()
        }

    var failed: Boolean = false
        set(value) {
            field = value
            if (value) {
                succeeded = false
                isActivated = false
            }
            refreshDrawableState()
        }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        return when {
            succeeded -> {
                // One extra slot is requested so the merged custom state fits. With neither flag
                // set, the button keeps only its standard states.
                val drawableState = super.onCreateDrawableState(extraSpace + 1)
                mergeDrawableStates(drawableState, intArrayOf(R.attr.state_unlock_success))
                drawableState
            }
            failed -> {
                val drawableState = super.onCreateDrawableState(extraSpace + 1)
                mergeDrawableStates(drawableState, intArrayOf(R.attr.state_unlock_failure))
                drawableState
            }
            else -> super.onCreateDrawableState(extraSpace)
        }
    }

    override fun setActivated(activated: Boolean) {
        if (activated) {
            // Reset states when activated.
            succeeded = false
            failed = false
        }
        super.setActivated(activated)
    }
}
