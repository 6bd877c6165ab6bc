package app.di

import android.content.Context
import androidx.datastore.dataStore
import androidx.datastore.preferences.preferencesDataStore
import app.belnoren.storage.ProtoSerializer
import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionParams
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration
import org.koin.core.module.Module
import org.koin.dsl.module

object MobileKeysModule {
	
	/**
	 * With createdAtStart = false, these definitions are built on first request, not when Koin
	 * starts.
	 */
	private val defaultSettingsStore: Module = module(createdAtStart = false) { registerDefinitions(this) }

	/**
	 * Kept as one object-level delegate: DataStore throws if two instances are active for the same
	 * "settings" file in one process.
	 */
	private val settingsDataStoreDelegate = preferencesDataStore(name = "settings")
	val Context.dataStore by settingsDataStoreDelegate

	/**
	 * Proto store in "rma_settings.pb", encoded by ProtoSerializer; the same one-instance-per-file
	 * rule applies.
	 */
	val Context.residentManagedAccessSettingsDataStore by dataStore(
		fileName = "rma_settings.pb",
		serializer = ProtoSerializer,
	)

	private val residentSettingsStore: Module = module { residentSettingsDefinition(this) }
	
	fun getResidentSettingsStore(): Module = residentSettingsStore
	
	/**
	 * Only the application context is handed on, never an Activity or Service that may be
	 * destroyed.
	 */
	fun createMobileKeysApi(
		context: Context,
		scanConfiguration: ScanConfiguration,
		nfcConfiguration: NfcConfiguration
	): MobileKeysApi = buildMobileKeysApi(
		context.applicationContext, scanConfiguration, nfcConfiguration
	)
	
	private fun buildMobileKeysApi(
		context: Context,
		scanConfiguration: ScanConfiguration,
		nfcConfiguration: NfcConfiguration
	): MobileKeysApi {
		val packageName = context.packageName
		// The built configuration is not kept; the shared instance is returned as is.
		ApiConfiguration.Builder()
		.setApplicationDescription(packageName)
		.setNfcParameters(nfcConfiguration)
		.setApplicationId("APPLICATION_ID")
		.build()
		return MobileKeysApi.getInstance()
	}
	
	/**
	 * One shared instance: every caller of getReaderConnectionParams gets this same mutable
	 * object.
	 */
	private val readerConnectionParams = ReaderConnectionParams().apply {
		apduFragmentTimeout = 1000
		apduTimeout = 4000
		disconnectionTimeout = 1000
		connectionTimeout = 5000
		idleTimeout = 5000
	}
	
	fun getDefaultSettingsStore(): Module {
		return defaultSettingsStore
	}
	
	fun getReaderConnectionParams(): ReaderConnectionParams {
		return readerConnectionParams
	}
}
