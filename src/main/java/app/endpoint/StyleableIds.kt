package app.endpoint

import com.assaabloy.accentra.access.R

/** Attribute arrays of the app's custom views (values/attrs.xml). */
object StyleableIds {
    /** stepActiveIcon, stepErrorIcon, stepIdleIcon, stepLabel, stepStatus, stepSuccessIcon. */
    val progressStepView: IntArray = R.styleable.ProgressStepView
}
