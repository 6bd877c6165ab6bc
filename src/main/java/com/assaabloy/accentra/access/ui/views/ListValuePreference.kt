/*
 * Shows a list preference in a layout with an extra value text, which every bind fills with the
 * label of the selected entry. Binding fails if the layout lacks that text view.
 */
package com.assaabloy.accentra.access.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder

import com.assaabloy.accentra.access.R

class ListValuePreference(context: Context?, attrs: AttributeSet?) : ListPreference(context!!, attrs) {
    init {
        layoutResource = R.layout.preference_with_value
    }
    
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        with(holder.itemView) {
            findViewById<TextView>(R.id.value_text)!!.also {
                it.text = entry
            }
        }
    }
}
