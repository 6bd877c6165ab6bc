/*
 * Returns the platform's default BluetoothAdapter from the static lookup; the scope and parameters
 * go unused.
 */
package app.di

import android.bluetooth.BluetoothAdapter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BluetoothAdapterFactory {
	
	// Null on devices without Bluetooth.
	fun create(scope: Scope, params: ParametersHolder): BluetoothAdapter? {
		return BluetoothAdapter.getDefaultAdapter()
	}
}
