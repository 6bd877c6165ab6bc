/*
 * A preference category whose header title takes the larger AppCompat Display1 text appearance
 * whenever its row is bound.
 */
package com.assaabloy.accentra.access.ui.views

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView

import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder

import com.assaabloy.accentra.access.R

class YalePreferenceCategory(context: Context, attrs: AttributeSet?) : PreferenceCategory(context, attrs) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val titleText = holder.findViewById(android.R.id.title) as TextView
        // Below API 23, the deprecated context overload of setTextAppearance is the only one
        // available. The cast fails when the row lacks a title TextView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleText.setTextAppearance(R.style.TextAppearance_AppCompat_Display1)
        } else {
            @Suppress("DEPRECATION")
            titleText.setTextAppearance(context, R.style.TextAppearance_AppCompat_Display1)
        }
    }
}
