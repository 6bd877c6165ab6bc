/*
 * A preference that shows a string value next to its title, with no icon space. Both texts use the
 * AppCompat title text style. setValue stores the string and calls notifyChanged so the row is
 * rebound, and onBindViewHolder then writes the new value.
 */
package com.assaabloy.accentra.access.ui.views

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.assaabloy.accentra.access.R

class ValuePreference(context: Context?, attrs: AttributeSet?) : Preference(context!!, attrs) {
    private var value: String = ""
    
    init {
        layoutResource = R.layout.preference_with_value
        isIconSpaceReserved = false
    }
    
    fun setValue(value: String) {
        this.value = value
        notifyChanged()
    }
    
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        
        val valueText = holder.itemView.findViewById<TextView>(R.id.value_text)!!
        valueText.text = value
        val titleText = holder.findViewById(android.R.id.title) as TextView
        // The resource-only setTextAppearance exists from API 23. Older devices use the deprecated
        // overload that takes a context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            valueText.setTextAppearance(R.style.TextAppearance_AppCompat_Title)
            titleText.setTextAppearance(R.style.TextAppearance_AppCompat_Title)
        } else {
            @Suppress("DEPRECATION")
            valueText.setTextAppearance(context, R.style.TextAppearance_AppCompat_Title)
            @Suppress("DEPRECATION")
            titleText.setTextAppearance(context, R.style.TextAppearance_AppCompat_Title)
        }
    }
}
