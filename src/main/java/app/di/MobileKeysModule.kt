// The definitions below are Koin's inline single/factory DSL written out, which reads members Koin keeps internal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package app.di

import android.bluetooth.BluetoothAdapter
import android.content.SharedPreferences
import android.nfc.NfcAdapter
import android.nfc.cardemulation.CardEmulation
import android.os.Vibrator
import android.webkit.CookieManager
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsTracker
import app.analytics.CrashlyticsReporter
import app.accentra.AccentraApi
import seos.Logger
import seos.SeosClient
import app.credential.AccessSettingsViewModel
import app.credential.EnrollmentViewModel
import app.credential.InstallViewModel
import app.credential.LoginViewModel
import app.credential.MobileCredentialViewModel
import app.storage.DriverState
import app.endpoint.EndpointDriver
import app.endpoint.EndpointViewModel
import app.endpoint2.EndpointUpdater
import app.endpoint2.MobileKeysSource
import app.hce.CardEmulationHandler
import app.keys.endpoint.EndpointSetupChecker
import app.keys.endpoint.RegisterEndpointCommand
import app.keys.endpoint.UnregisterEndpointCommand
import app.keys.reader.ReaderForegroundScanner
import app.keys.state.ApplicationStartupOperation
import app.keys.state.RmaDataChecker
import app.keys.state.SessionController
import app.keysdriver.KeysDriver
import app.permission.PermissionHelper
import app.common.ContextHolder
import app.repository.KeyRepository
import app.belnoren.storage.EulaPreferences
import app.belnoren.storage.SupportInfoLoader
import seos.SessionHolder
import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityCallback
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.hce.HceConnectionCallback
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration
import com.assaabloy.mobilekeys.api.util.DeviceStatus
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.KoinDefinition
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.registry.ScopeRegistry
import android.content.Context
import androidx.datastore.dataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.core.DataStore
import androidx.preference.PreferenceManager
import app.belnoren.storage.KeyPreferencesSerializer
import app.belnoren.storage.KeyPreferencesUpdate
import auth.AuthWebViewClient
import com.assaabloy.accentra.access.R
import com.assaabloy.mobilekeys.api.tsm.Environment
import org.koin.android.ext.koin.androidContext
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionParams
import org.koin.dsl.module

/**
 * Registers the app's dependencies with Koin by hand and holds the Mobile Keys SDK setup they rely
 * on. invoke fills a Module, whether the caller's or appModule's, with one definition per type in
 * the root scope. Each definition is either a factory, which runs its create lambda on every get,
 * or a singleton, which keeps the first result. Definitions only run when something resolves them,
 * so a bean can depend on one registered further down. The DataStore bean lives in the separate
 * residentSettingsModule, so both modules must be loaded for EulaPreferences-style consumers to
 * resolve. buildMobileKeysApi initialises the SDK's process-wide instance once under a lock, using
 * createApiConfiguration, and readerConnectionParams is one shared object whose values are fixed
 * when the object initialises.
 */
object MobileKeysModule : (Module) -> Unit {
    /**
     * Registration only records lambdas; none of the create functions run here, so a factory that
     * throws only fails at the first get of its type.
     */
    override fun invoke(dslBean: Module) {
        // Each block runs the same four steps: describe the bean, wrap it in an instance factory,
        // index it, then build a KoinDefinition. Koin keys a bean by its class literal, its
        // qualifier and the root scope qualifier. The local val name plays no part.
        // With no secondary types, a bean is found only by that exact class, never by a supertype
        // or interface it implements. Inside the definition lambda, it is the ParametersHolder
        // passed to the get() call, not the Scope, which is the receiver.
        val defPermissionHelper = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            PermissionHelper::class,
            null, { PermissionHelperFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        // A FactoryInstanceFactory keeps nothing between calls. Two gets of PermissionHelper
        // therefore give two separate objects.
        val factoryInstance = FactoryInstanceFactory(defPermissionHelper)

        // This step writes the factory into the module's mapping table. A BeanDefinition that is
        // built but never indexed cannot be resolved at all.
        dslBean.indexPrimaryType(factoryInstance)

        // The returned KoinDefinition is dropped. That handle is what would carry bind() or
        // onClose calls, so none are attached to this bean.
        KoinDefinition(dslBean, factoryInstance)

        // SharedPreferences is a factory, so DefaultPreferencesDefinition runs again on every get
        // rather than handing out a stored reference.
        val defSharedPreferences = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            SharedPreferences::class,
            null, { DefaultPreferencesDefinition(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance2 = FactoryInstanceFactory(defSharedPreferences)

        dslBean.indexPrimaryType(factoryInstance2)

        KoinDefinition(dslBean, factoryInstance2)

        // EulaPreferences is rebuilt per get, so it must not hold in-memory state that other
        // holders expect to see.
        val defEulaPreferences = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            EulaPreferences::class,
            null, { EulaPreferencesFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance3 = FactoryInstanceFactory(defEulaPreferences)

        dslBean.indexPrimaryType(factoryInstance3)

        KoinDefinition(dslBean, factoryInstance3)

        // BluetoothAdapter is a singleton: the first get runs BluetoothAdapterFactory.create and
        // every later get in this Koin instance returns that result.
        val defBluetoothAdapter = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            BluetoothAdapter::class,
            null, { BluetoothAdapterFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance = SingleInstanceFactory(defBluetoothAdapter)

        dslBean.indexPrimaryType(singleInstance)

        // Start at Boot
        if (dslBean._createdAtStart)
            // This puts the singleton in the module's eager set, which Koin builds as soon as the
            // module loads. appModule is made with createdAtStart = false, so through getAppModule
            // this branch and every one like it is skipped and singletons wait for their first
            // get.
            dslBean.prepareForCreationAtStart(singleInstance)

        KoinDefinition(dslBean, singleInstance)

        // NfcAdapter, unlike BluetoothAdapter, is a factory, so NfcAdapterFactory.create is called
        // again for each consumer.
        val defNfcAdapter = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            NfcAdapter::class,
            null, { NfcAdapterFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance4 = FactoryInstanceFactory(defNfcAdapter)

        dslBean.indexPrimaryType(factoryInstance4)

        KoinDefinition(dslBean, factoryInstance4)

        // Vibrator is cached after its first creation and shared by every consumer.
        val defVibrator = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            Vibrator::class,
            null, { VibratorFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance2 = SingleInstanceFactory(defVibrator)

        dslBean.indexPrimaryType(singleInstance2)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance2)

        KoinDefinition(dslBean, singleInstance2)

        // KeysDriver is a singleton, so every consumer works against the same driver object and
        // any state it keeps.
        val defKeysDriver = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            KeysDriver::class,
            null, { KeysDriverFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance3 = SingleInstanceFactory(defKeysDriver)

        dslBean.indexPrimaryType(singleInstance3)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance3)

        KoinDefinition(dslBean, singleInstance3)

        // EndpointDriver is shared app-wide. Changes one consumer makes to it are seen by all
        // others.
        val defEndpointDriver = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            EndpointDriver::class,
            null, { EndpointDriverFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance4 = SingleInstanceFactory(defEndpointDriver)

        dslBean.indexPrimaryType(singleInstance4)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance4)

        KoinDefinition(dslBean, singleInstance4)

        // DriverState is one shared instance, created on first request.
        val defDriverState = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            DriverState::class,
            null, { DriverStateFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance5 = SingleInstanceFactory(defDriverState)

        dslBean.indexPrimaryType(singleInstance5)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance5)

        KoinDefinition(dslBean, singleInstance5)

        // CardEmulation is registered under the platform class, separate from the app's
        // CardEmulationHandler further down. The two keys do not collide.
        val defCardEmulation = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            CardEmulation::class,
            null, { CardEmulationFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance5 = FactoryInstanceFactory(defCardEmulation)

        dslBean.indexPrimaryType(factoryInstance5)

        KoinDefinition(dslBean, factoryInstance5)

        // DeviceStatus is rebuilt on each get, so each holder sees the status as read when it was
        // injected.
        val defDeviceStatus = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            DeviceStatus::class,
            null, { DeviceStatusFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance6 = FactoryInstanceFactory(defDeviceStatus)

        dslBean.indexPrimaryType(factoryInstance6)

        KoinDefinition(dslBean, factoryInstance6)

        // KeyRepository is a singleton, so all screens read and write one repository.
        val defKeyRepository = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            KeyRepository::class,
            null, { KeyRepositoryFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance6 = SingleInstanceFactory(defKeyRepository)

        dslBean.indexPrimaryType(singleInstance6)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance6)

        KoinDefinition(dslBean, singleInstance6)

        // The FirebaseCrashlytics singleton is keyed by that exact class. CrashlyticsReporter
        // below is a separate key with its own singleton.
        val defCrashlytics = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            FirebaseCrashlytics::class,
            null, { CrashlyticsFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance7 = SingleInstanceFactory(defCrashlytics)

        dslBean.indexPrimaryType(singleInstance7)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance7)

        KoinDefinition(dslBean, singleInstance7)

        val defFirebaseAnalytics = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            FirebaseAnalytics::class,
            null, { AnalyticsFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance8 = SingleInstanceFactory(defFirebaseAnalytics)

        dslBean.indexPrimaryType(singleInstance8)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance8)

        KoinDefinition(dslBean, singleInstance8)

        // CrashlyticsReporter is kept under its own class. A consumer must ask for
        // CrashlyticsReporter itself.
        val defErrorReporter = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            CrashlyticsReporter::class,
            null, { ErrorReporterFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance9 = SingleInstanceFactory(defErrorReporter)

        dslBean.indexPrimaryType(singleInstance9)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance9)

        KoinDefinition(dslBean, singleInstance9)

        // AnalyticsTracker is one shared instance, built by AnalyticsTrackerFactory on first use.
        val defAnalyticsTracker = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            AnalyticsTracker::class,
            null, { AnalyticsTrackerFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance10 = SingleInstanceFactory(defAnalyticsTracker)

        dslBean.indexPrimaryType(singleInstance10)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance10)

        KoinDefinition(dslBean, singleInstance10)

        // The ScanConfiguration singleton means every consumer gets the same configuration object.
        // A change made through one reference shows through all of them.
        val defScanConfiguration = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            ScanConfiguration::class,
            null, { ScanConfigurationFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance11 = SingleInstanceFactory(defScanConfiguration)

        dslBean.indexPrimaryType(singleInstance11)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance11)

        KoinDefinition(dslBean, singleInstance11)

        // The ApiConfiguration singleton is built once by ApiConfigurationFactory. A later change
        // to the "tsm_url" preference does not reach this cached instance.
        val defApiConfiguration = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            ApiConfiguration::class,
            null, { ApiConfigurationFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance12 = SingleInstanceFactory(defApiConfiguration)

        dslBean.indexPrimaryType(singleInstance12)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance12)

        KoinDefinition(dslBean, singleInstance12)

        // The MobileKeysApi singleton is created by MobileKeysApiFactory on first get and reused
        // afterwards.
        val defMobileKeysApi = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            MobileKeysApi::class,
            null, { MobileKeysApiFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance13 = SingleInstanceFactory(defMobileKeysApi)

        dslBean.indexPrimaryType(singleInstance13)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance13)

        KoinDefinition(dslBean, singleInstance13)

        // MobileKeys is kept as its own singleton key, apart from MobileKeysApi.
        val defMobileKeys = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            MobileKeys::class,
            null, { MobileKeysFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance14 = SingleInstanceFactory(defMobileKeys)

        dslBean.indexPrimaryType(singleInstance14)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance14)

        KoinDefinition(dslBean, singleInstance14)

        // ReaderConnectionController is a singleton, so every caller drives the same controller.
        val defReaderConnectionController = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            ReaderConnectionController::class,
            null, { ReaderConnectionControllerFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance15 = SingleInstanceFactory(defReaderConnectionController)

        dslBean.indexPrimaryType(singleInstance15)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance15)

        KoinDefinition(dslBean, singleInstance15)

        // Both reader callbacks here and the HCE callback below are factories. Each get makes a
        // fresh callback object, so registering one with the SDK does not hand out an object
        // shared by other consumers.
        val defReaderVisibilityCallback = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            ReaderVisibilityCallback::class,
            null, { ReaderVisibilityCallbackFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance7 = FactoryInstanceFactory(defReaderVisibilityCallback)

        dslBean.indexPrimaryType(factoryInstance7)

        KoinDefinition(dslBean, factoryInstance7)

        val defReaderConnectionCallback = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            ReaderConnectionCallback::class,
            null, { ReaderConnectionCallbackFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance8 = FactoryInstanceFactory(defReaderConnectionCallback)

        dslBean.indexPrimaryType(factoryInstance8)

        KoinDefinition(dslBean, factoryInstance8)

        val defHceConnectionCallback = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            HceConnectionCallback::class,
            null, { HceConnectionCallbackFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance9 = FactoryInstanceFactory(defHceConnectionCallback)

        dslBean.indexPrimaryType(factoryInstance9)

        KoinDefinition(dslBean, factoryInstance9)

        // EndpointUpdater is a factory. Each consumer gets its own updater, while the
        // EndpointDriver it may use is shared.
        val defEndpointUpdater = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            EndpointUpdater::class,
            null, { EndpointUpdaterFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance10 = FactoryInstanceFactory(defEndpointUpdater)

        dslBean.indexPrimaryType(factoryInstance10)

        KoinDefinition(dslBean, factoryInstance10)

        // MobileKeysSource is created anew per get.
        val defMobileKeysSource = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            MobileKeysSource::class,
            null, { MobileKeysSourceFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance11 = FactoryInstanceFactory(defMobileKeysSource)

        dslBean.indexPrimaryType(factoryInstance11)

        KoinDefinition(dslBean, factoryInstance11)

        // EndpointSetupChecker and the definitions through RmaDataChecker call the Definition
        // functions with the lambda's receiver and parameters. They are still plain factories, one
        // new object per get.
        val defEndpointSetupChecker = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            EndpointSetupChecker::class,
            null, { EndpointSetupCheckerDefinition(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance12 = FactoryInstanceFactory(defEndpointSetupChecker)

        dslBean.indexPrimaryType(factoryInstance12)

        KoinDefinition(dslBean, factoryInstance12)

        // RegisterEndpointCommand is a new command object per get, so no state carries from one
        // registration to the next.
        val defRegisterEndpoint = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            RegisterEndpointCommand::class,
            null, { RegisterEndpointDefinition(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance13 = FactoryInstanceFactory(defRegisterEndpoint)

        dslBean.indexPrimaryType(factoryInstance13)

        KoinDefinition(dslBean, factoryInstance13)

        // ApplicationStartupOperation is rebuilt on each request, so each startup run gets a fresh
        // operation.
        val defApplicationStartup = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            ApplicationStartupOperation::class,
            null, { ApplicationStartupDefinition(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance14 = FactoryInstanceFactory(defApplicationStartup)

        dslBean.indexPrimaryType(factoryInstance14)

        KoinDefinition(dslBean, factoryInstance14)

        // ReaderForegroundScanner is a factory. Two screens that inject it get two scanners.
        val defReaderForegroundScanner = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            ReaderForegroundScanner::class,
            null, { ReaderForegroundScannerDefinition(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance15 = FactoryInstanceFactory(defReaderForegroundScanner)

        dslBean.indexPrimaryType(factoryInstance15)

        KoinDefinition(dslBean, factoryInstance15)

        // UnregisterEndpointCommand, like RegisterEndpointCommand, is built fresh per get.
        val defUnregisterEndpoint = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            UnregisterEndpointCommand::class,
            null, { UnregisterEndpointDefinition(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance16 = FactoryInstanceFactory(defUnregisterEndpoint)

        dslBean.indexPrimaryType(factoryInstance16)

        KoinDefinition(dslBean, factoryInstance16)

        // CardEmulationHandler is a new handler per get, built by CardEmulationDefinition.
        val defCardEmulationDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            CardEmulationHandler::class,
            null, { CardEmulationDefinition(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance17 = FactoryInstanceFactory(defCardEmulationDefinition)

        dslBean.indexPrimaryType(factoryInstance17)

        KoinDefinition(dslBean, factoryInstance17)

        // RmaDataChecker is a factory built by RmaDataCheckerDefinition.
        val defRmaDataChecker = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            RmaDataChecker::class,
            null, { RmaDataCheckerDefinition(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance18 = FactoryInstanceFactory(defRmaDataChecker)

        dslBean.indexPrimaryType(factoryInstance18)

        KoinDefinition(dslBean, factoryInstance18)

        // SessionController is a factory, so each holder controls its own instance.
        val defSessionController = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            SessionController::class,
            null, { SessionControllerFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance19 = FactoryInstanceFactory(defSessionController)

        dslBean.indexPrimaryType(factoryInstance19)

        KoinDefinition(dslBean, factoryInstance19)

        // The key is the raw MutableLiveData class plus the qualifier "key_data". Generic
        // arguments are erased, so any MutableLiveData requested with that qualifier matches, and
        // a request without the qualifier finds nothing. As a singleton, every observer sees the
        // same LiveData.
        val defKeyData = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            MutableLiveData::class,
            named("key_data"),
            { KeyDataFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance16 = SingleInstanceFactory(defKeyData)

        dslBean.indexPrimaryType(singleInstance16)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance16)

        KoinDefinition(dslBean, singleInstance16)

        // The explicit type argument pins the definition to ContextHolder, so the lambda's result
        // must be a ContextHolder.
        val defContextHolder = BeanDefinition<ContextHolder>(
            ScopeRegistry.rootScopeQualifier,
            ContextHolder::class,
            null, { ContextHolderFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        // ContextHolder is a singleton, so the first object ContextHolderFactory returns is the
        // one every consumer gets.
        val singleInstance17 = SingleInstanceFactory(defContextHolder)

        dslBean.indexPrimaryType(singleInstance17)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance17)

        KoinDefinition(dslBean, singleInstance17)

        // NfcConfiguration is cached after first use, so every consumer shares one configuration
        // object.
        val defNfcConfig = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            NfcConfiguration::class,
            null, { NfcConfigFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance18 = SingleInstanceFactory(defNfcConfig)

        dslBean.indexPrimaryType(singleInstance18)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance18)

        KoinDefinition(dslBean, singleInstance18)

        // The type argument ties this singleton to seos.Logger. A request for any other logger
        // type does not reach it.
        val defSeosLogger = BeanDefinition<Logger>(
            ScopeRegistry.rootScopeQualifier,
            Logger::class,
            null, { AndroidLoggerFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance19 = SingleInstanceFactory(defSeosLogger)

        dslBean.indexPrimaryType(singleInstance19)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance19)

        KoinDefinition(dslBean, singleInstance19)

        // SeosClient is a factory, while the Logger above is a singleton. Each new client is built
        // per get.
        val defSeosClient = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            SeosClient::class,
            null, { SeosClientFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance20 = FactoryInstanceFactory(defSeosClient)

        dslBean.indexPrimaryType(factoryInstance20)

        KoinDefinition(dslBean, factoryInstance20)

        // SupportInfoLoader is a factory, so loading happens in a fresh object per consumer.
        val defSupportInfoLoader = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            SupportInfoLoader::class,
            null, { SupportInfoLoaderFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance21 = FactoryInstanceFactory(defSupportInfoLoader)

        dslBean.indexPrimaryType(factoryInstance21)

        KoinDefinition(dslBean, factoryInstance21)

        // EndpointViewModel is registered as a plain Koin singleton, not through a ViewModel
        // helper. One instance lives for the whole Koin lifetime and is not cleared with any
        // screen's ViewModelStore.
        val defEndpointViewModel = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            EndpointViewModel::class,
            null, { EndpointViewModelFactory.create(this, it) },
            Kind.Singleton,
            emptyList()
        )

        val singleInstance20 = SingleInstanceFactory(defEndpointViewModel)

        dslBean.indexPrimaryType(singleInstance20)

        // Start at Boot
        if (dslBean._createdAtStart)
            dslBean.prepareForCreationAtStart(singleInstance20)

        KoinDefinition(dslBean, singleInstance20)

        // SessionHolder is a factory, so each consumer gets its own holder. State set on one is
        // not seen through another, unlike the singleton EndpointDriver.
        val defSessionHolder = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            SessionHolder::class,
            null, { SessionHolderFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance22 = FactoryInstanceFactory(defSessionHolder)

        dslBean.indexPrimaryType(factoryInstance22)

        KoinDefinition(dslBean, factoryInstance22)

        // AccentraApi is a factory: ApiClientFactory.create runs for every get.
        val defAccentraApi = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            AccentraApi::class,
            null, { ApiClientFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance23 = FactoryInstanceFactory(defAccentraApi)

        dslBean.indexPrimaryType(factoryInstance23)

        KoinDefinition(dslBean, factoryInstance23)

        // CookieManager is a factory, so CookieManagerFactory.create runs each time it is
        // injected.
        val defCookieManager = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            CookieManager::class,
            null, { CookieManagerFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance24 = FactoryInstanceFactory(defCookieManager)

        dslBean.indexPrimaryType(factoryInstance24)

        KoinDefinition(dslBean, factoryInstance24)

        // The view models from here to LoginViewModel are plain factories. Each get builds a new
        // instance, and none is tied to an Android ViewModelStore, so the holder manages its
        // lifetime.
        val defEnrollViewModel = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            EnrollmentViewModel::class,
            null, { EnrollmentViewModelFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance25 = FactoryInstanceFactory(defEnrollViewModel)

        dslBean.indexPrimaryType(factoryInstance25)

        KoinDefinition(dslBean, factoryInstance25)

        val defInstallViewModel = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            InstallViewModel::class,
            null, { InstallViewModelFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance26 = FactoryInstanceFactory(defInstallViewModel)

        dslBean.indexPrimaryType(factoryInstance26)

        KoinDefinition(dslBean, factoryInstance26)

        // MobileCredentialViewModel is built by a factory named MainViewModelFactory.
        val defMainViewModel = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            MobileCredentialViewModel::class,
            null, { MainViewModelFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance27 = FactoryInstanceFactory(defMainViewModel)

        dslBean.indexPrimaryType(factoryInstance27)

        KoinDefinition(dslBean, factoryInstance27)

        val defAccessSettingsViewModel = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            AccessSettingsViewModel::class,
            null, { AccessSettingsViewModelFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance28 = FactoryInstanceFactory(defAccessSettingsViewModel)

        dslBean.indexPrimaryType(factoryInstance28)

        KoinDefinition(dslBean, factoryInstance28)

        val defLoginViewModel = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            LoginViewModel::class,
            null, { LoginViewModelFactory.create(this, it) },
            Kind.Factory,
            emptyList()
        )

        val factoryInstance29 = FactoryInstanceFactory(defLoginViewModel)

        dslBean.indexPrimaryType(factoryInstance29)

        KoinDefinition(dslBean, factoryInstance29)

        // A WebViewClient, not an androidx ViewModel: each web screen injects its own.
        dslBean.factory { AuthWebViewClient() }
    }

	
	/**
	 * invoke fills this module when the object initialises, and getAppModule returns the same
	 * Module each time. createdAtStart = false keeps every "Start at Boot" check in invoke false,
	 * so no singleton is built at load.
	 */
	private val appModule: Module = module(createdAtStart = false) { invoke(this) }

	/**
	 * The delegate is declared once here, so every access to Context.dataStore goes through one
	 * delegate for the "settings" file. DataStore allows only one active instance per file in a
	 * process.
	 */
	private val settingsDataStoreDelegate = preferencesDataStore(name = "settings")
	/**
	 * The preferencesDataStore delegate creates the store on first access and returns that same
	 * instance on later accesses, whatever Context is the receiver.
	 */
	val Context.dataStore by settingsDataStoreDelegate

	/**
	 * Proto store in "rma_settings.pb", encoded by KeyPreferencesSerializer; the same
	 * one-instance-per-file rule applies.
	 */
	val Context.residentManagedAccessSettingsDataStore by dataStore(
		fileName = "rma_settings.pb",
		serializer = KeyPreferencesSerializer,
	)

	/**
	 * The DataStore bean is kept out of invoke. It only resolves if this module is loaded along
	 * with appModule.
	 */
	private val residentSettingsModule: Module = module { residentSettingsDefinition(this) }

	/** The one DataStore bean: the proto store EulaPreferences keeps the remote-access settings in. */
	private fun residentSettingsDefinition(module: Module) {
		// androidContext() needs Koin to have been started with an Android context, and resolving
		// this bean fails without one. Generic erasure means the key is the raw DataStore class.
		module.single<DataStore<KeyPreferencesUpdate>> { androidContext().residentManagedAccessSettingsDataStore }
	}
	
	/**
	 * Returns the same Module instance on every call.
	 */
	fun getResidentSettingsModule(): Module = residentSettingsModule
	
	/**
	 * The SDK receives the application context, not whatever Context was passed, so an Activity
	 * passed here is not kept by the shared instance.
	 */
	fun createMobileKeysApi(
		context: Context,
		scanConfiguration: ScanConfiguration,
		nfcConfiguration: NfcConfiguration
	): MobileKeysApi = buildMobileKeysApi(
		context.applicationContext, scanConfiguration, nfcConfiguration
	)
	
	/**
	 * The shared instance, initialised by the first call with this configuration and the scan
	 * configuration; later calls return it as is.
	 */
	@Synchronized
	private fun buildMobileKeysApi(
		context: Context,
		scanConfiguration: ScanConfiguration,
		nfcConfiguration: NfcConfiguration
	): MobileKeysApi {
		// getInstance gives the SDK's process-wide object, so the SDK rather than Koin decides
		// that there is one.
		val mobileKeysApi = MobileKeysApi.getInstance()
		// The check and initialize run under @Synchronized, so two threads cannot both see an
		// uninitialised API and both call initialize. Once initialised, later calls skip this
		// branch, and their scan and NFC configurations are ignored: the second caller gets the
		// instance set up by the first.
		if (!mobileKeysApi.isInitialized) {
			mobileKeysApi.initialize(context, createApiConfiguration(context, nfcConfiguration), scanConfiguration)
		}
		return mobileKeysApi
	}

	/**
	 * The environment is the TSM server named by the setting "tsm_url": the default
	 * SharedPreferences key when set, else the string resource.
	 */
	fun createApiConfiguration(context: Context, nfcConfiguration: NfcConfiguration): ApiConfiguration {
		// The package name becomes the application description in the configuration.
		val packageName = context.packageName
		// getString returns null when "tsm_url" was never written, and only then does the string
		// resource apply. A stored value replaces the resource URL without touching the name or
		// public key.
		val tsmUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("tsm_url", null)
			?: context.getString(R.string.tsm_url)
		// Only the URL can be overridden. The Environment's name and public key always come from
		// resources, so an overridden URL still uses the resource key.
		return ApiConfiguration.Builder()
		.setApplicationDescription(packageName)
		.setNfcParameters(nfcConfiguration)
		.setApplicationId("APPLICATION_ID")
		.setEnvironment(Environment(tsmUrl, context.getString(R.string.tsm_name), context.getString(R.string.tsm_public_key)))
		.build()
	}
	
	/**
	 * Built once when the object initialises. The connection and idle timeouts are 5000, five
	 * times the 1000 used for fragment and disconnection, and apduTimeout is 4000, four fragment
	 * timeouts.
	 */
	private val readerConnectionParams = ReaderConnectionParams().apply {
		apduFragmentTimeout = 1000
		apduTimeout = 4000
		disconnectionTimeout = 1000
		connectionTimeout = 5000
		idleTimeout = 5000
	}
	
	/**
	 * Returns the single appModule built at initialisation, so repeated calls hand Koin the same
	 * module.
	 */
	fun getAppModule(): Module {
		return appModule
	}
	
	/**
	 * Returns the shared ReaderConnectionParams object itself. A caller that changes a timeout on
	 * it changes it for every later caller.
	 */
	fun getReaderConnectionParams(): ReaderConnectionParams {
		return readerConnectionParams
	}
}
