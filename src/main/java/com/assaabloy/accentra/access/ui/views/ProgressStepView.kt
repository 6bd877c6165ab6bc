/*
 * Draws one step of a progress sequence: a title, a status line and an icon chosen by the step's
 * state. The constructor inflates the layout and reads four required icon resources, plus label
 * and status text, from XML attributes. Assigning progressState swaps the icon, animating the
 * in-progress one as a GIF. The status text is hidden once the step succeeds or fails.
 */
package com.assaabloy.accentra.access.ui.views

import app.endpoint.StyleableIds

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.getResourceIdOrThrow

import com.assaabloy.accentra.access.R
import com.bumptech.glide.Glide

class ProgressStepView(context: Context, attrs: AttributeSet?) : androidx.appcompat.widget.LinearLayoutCompat(context, attrs) {

    enum class ProgressState { IDLE, IN_PROGRESS, SUCCESSFUL, FAILED }

    /**
     * The setter updates the icon on each assignment, but the default value does not run it. Until
     * the first assignment, this class sets no icon.
     */
    var progressState: ProgressState = ProgressState.IDLE
        set(value) {
            field = value
            updateIcon()
        }

    private val statusText: TextView
    private val titleText: TextView
    private val iconView: ImageView

    private val idleIconRes: Int
    private val inProgressIconRes: Int
    private val successIconRes: Int
    private val failedIconRes: Int

    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.progress_step_view, this)

        statusText = findViewById<TextView>(R.id.text_status)!!
        titleText = findViewById<TextView>(R.id.text_title)!!
        iconView = findViewById<ImageView>(R.id.image_status)!!

        val ta = context.theme.obtainStyledAttributes(attrs, StyleableIds.progressStepView, 0, 0)
        try {
            // Each icon attribute is required: a missing one throws from the constructor, and the
            // finally block still recycles the attributes.
            idleIconRes = ta.getResourceIdOrThrow(R.styleable.ProgressStepView_stepIdleIcon)
            inProgressIconRes = ta.getResourceIdOrThrow(R.styleable.ProgressStepView_stepActiveIcon)
            successIconRes = ta.getResourceIdOrThrow(R.styleable.ProgressStepView_stepSuccessIcon)
            failedIconRes = ta.getResourceIdOrThrow(R.styleable.ProgressStepView_stepErrorIcon)

            titleText.text = ta.getString(R.styleable.ProgressStepView_stepLabel)
            statusText.text = ta.getString(R.styleable.ProgressStepView_stepStatus)
        } finally {
            ta.recycle()
        }
    }

    private fun updateIcon() {
        when (progressState) {
            ProgressState.IDLE -> {
                statusText.visibility = View.VISIBLE
                iconView.setImageDrawable(ContextCompat.getDrawable(context, idleIconRes))
            }
            ProgressState.IN_PROGRESS -> {
                statusText.visibility = View.VISIBLE
                // Loaded through Glide as an animated GIF, unlike the static drawables of the
                // other states.
                Glide.with(this).asGif().load(inProgressIconRes).into(iconView)
            }
            ProgressState.SUCCESSFUL -> {
                // INVISIBLE rather than GONE keeps the status text's space in the layout.
                statusText.visibility = View.INVISIBLE
                iconView.setImageDrawable(ContextCompat.getDrawable(context, successIconRes))
            }
            ProgressState.FAILED -> {
                statusText.visibility = View.INVISIBLE
                iconView.setImageDrawable(ContextCompat.getDrawable(context, failedIconRes))
            }
        }
    }
}
