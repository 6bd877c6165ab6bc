/*
 * Shows the preference screen from R.xml.preference and connects its "radio_sensitivity" list to
 * the BLE scan settings. onCreatePreferences fills in the list's labels and values and registers a
 * change listener. When the user picks a value, onSensitivityChanged records an analytics event
 * and writes the matching RssiSensitivity into the injected ScanConfiguration.
 */
package com.assaabloy.accentra.access.ui.diagnostic

import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import com.assaabloy.accentra.access.R
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import org.koin.android.ext.android.inject

class DiagnosticFragment : PreferenceFragmentCompat() {
    private val analyticsTracker: AnalyticsTracker by inject()
    private val scanConfiguration: ScanConfiguration by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Paints the list view built by the superclass with the app's default primary background
        // color.
        view.setBackgroundColor(resources.getColor(R.color.globals_color_background_default_primary))

        return view
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference, rootKey)

        val sensitivityPreference = findPreference<ListPreference>("radio_sensitivity")
        sensitivityPreference?.summary = getString(R.string.assa_ciam_diagnostic_connect_detection)
        // ListPreference pairs entries with entryValues by index, so these labels must stay in the
        // same order as RssiSensitivity's constants.
        sensitivityPreference?.entries = arrayOf(
            getString(R.string.assa_ciam_diagnostic_connect_detection_high),
            getString(R.string.assa_ciam_diagnostic_connect_detection_medium),
            getString(R.string.assa_ciam_diagnostic_connect_detection_normal)
        )
        sensitivityPreference?.entryValues = RssiSensitivity.values().map { it.name }.toTypedArray()

        sensitivityPreference?.setOnPreferenceChangeListener { _, newValue -> onSensitivityChanged(newValue) }
    }

    private fun onSensitivityChanged(newValue: Any?): Boolean {
        analyticsTracker.trackRadioSensitivityChange()

        // The new value is one of the entryValues, which are constant names, so valueOf maps it
        // back; a name not in RssiSensitivity would throw.
        scanConfiguration.apply { rssiSensitivity = RssiSensitivity.valueOf(newValue as String) }

        // Returning true lets the preference store the selected value.
        return true
    }
}
