package com.assaabloy.accentra.access.ui.views

import android.content.Context
import android.util.AttributeSet

import com.assaabloy.accentra.access.R
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class UnlockExtendedFloatingActionButton(context: Context, attrs: AttributeSet?) : ExtendedFloatingActionButton(context, attrs) {

    /**
     * When the 'succeeded' flag is set:
     *     - the 'failed' flag must be cleared.
     *     - the 'activated' state must be cleared.
     */
    var succeeded: Boolean = false
        set(value) {
            field = value
            // Only a true value clears the others, so the nested failed = false and isActivated =
            // false calls do not reset this flag again.
            if (value) {
                // This state machine can only reflect a single state at a time:
                // 'activated' must be false while 'succeeded' is true
                failed = false
                isActivated = false
            }
            refreshDrawableState()
        }

    /**
     * When the 'failed' flag is set:
     *     - the 'succeeded' flag must be cleared.
     *     - the 'activated' state must be cleared.
     */
    var failed: Boolean = false
        set(value) {
            field = value
            if (value) {
                // This state machine can only reflect a single state at a time:
                // 'activated' must be false while 'failed' is true
                succeeded = false
                isActivated = false
            }
            refreshDrawableState()
        }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        return when {
            // succeeded is tested before failed; the setters keep both from being true at once.
            succeeded -> {
                // extraSpace + 1 leaves room in the array for the merged unlock state.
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

    /**
     * When the 'activated' state is set:
     *     - the 'succeeded' flag must be cleared.
     *     - the 'failed' flag must be cleared.
     */
    override fun setActivated(activated: Boolean) {
        // Passing false clears nothing, which the flag setters rely on when they deactivate.
        if (activated) {
            // This state machine can only reflect a single state at a time:
            // 'succeeded' and 'failed' must be false while 'activated' is true
            succeeded = false
            failed = false
        }
        super.setActivated(activated)
    }
}
