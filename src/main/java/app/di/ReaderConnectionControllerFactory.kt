/*
 * Hands out the ReaderConnectionController of the registered MobileKeysApi, which
 * ReaderForegroundScannerDefinition passes to the scanner as its first argument.
 */
package app.di

import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ReaderConnectionControllerFactory {

    fun create(scope: Scope, params: ParametersHolder): ReaderConnectionController = scope.get<MobileKeysApi>().readerConnectionController
}
