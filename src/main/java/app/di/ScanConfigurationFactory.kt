package app.di

import android.content.SharedPreferences
import com.assaabloy.mobilekeys.api.ble.ProximityOpeningTrigger
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScanConfigurationFactory {

    // One object: the SDK scans with it and the diagnostics screen changes its sensitivity. The
    // unlock button's scan opens the closest reader in proximity range. It starts from the
    // sensitivity that the diagnostics screen stored (a RssiSensitivity name), NORMAL when none.
    fun create(scope: Scope, params: ParametersHolder): ScanConfiguration =
        ScanConfiguration.Builder()
            .setOpeningTriggers(ProximityOpeningTrigger())
            .setReaderConnectionParams(MobileKeysModule.getReaderConnectionParams())
            .setRssiSensitivity(RssiSensitivity.valueOf(
                scope.get<SharedPreferences>().getString("radio_sensitivity", null) ?: RssiSensitivity.NORMAL.name))
            .build()
}
