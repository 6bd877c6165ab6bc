/*
 * Starts Koin dependency injection for the whole app, then sets crash-report keys, plants a
 * logging tree and registers listeners for HCE sessions, BLE reader visibility and MobileKeys
 * callbacks. Every injected field is a lazy delegate, so it resolves only on first read, and that
 * first read has to come after the Koin start in onCreate. Each listener body shown here only logs
 * an event or does nothing. No state is shared between the listeners beyond the Logger tree
 * planted in the same method.
 */
package com.assaabloy.accentra.access

import android.app.Application
import app.analytics.AnalyticsTracker
import app.analytics.CrashlyticsReporter
import app.analytics.CrashlyticsTree
import app.di.MobileKeysModule.getAppModule
import app.di.MobileKeysModule.getResidentSettingsModule
import formatting.LazyLogArg
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityCallback
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityListener
import com.assaabloy.mobilekeys.api.hce.HceConnectionCallback
import com.assaabloy.mobilekeys.api.hce.HceConnectionListener
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.error.KoinAppAlreadyStartedException

class AccessApplication : Application() {

    /**
     * Each `by inject` delegate resolves on first read from the running Koin context, so none of
     * these may be read before startKoin in onCreate.
     */
    private val analyticsTracker by inject<AnalyticsTracker>()
    private val readerVisibilityCallback by inject<ReaderVisibilityCallback>()
    private val crashlyticsReporter by inject<CrashlyticsReporter>()
    private val hceConnectionCallback by inject<HceConnectionCallback>()
    private val mobileKeys by inject<MobileKeys>()
    private val crashlytics by inject<FirebaseCrashlytics>()

    override fun onCreate() {
        super.onCreate()

        // Koin may already have been started; that case is ignored
        try {
            startKoin {
                androidContext(this@AccessApplication)
                modules(getAppModule(), getResidentSettingsModule())
            }
        }
        catch (e: KoinAppAlreadyStartedException) {
        }

        // This is the first read of an injected field, so it must stay below the Koin start.
        analyticsTracker.resetLaunchTime()
        crashlytics.apply {
            // Set custom keys for Crashlytics reports
            setCustomKey("Build Flavor", "distributedPublic")
            setCustomKey("Feedback Build", false)
            setCustomKey("Distributed", true)
            setCustomKey("Record analytics", true)
        }
        // The tree is planted before the listeners are registered, so their Logger calls already
        // have it.
        val tree = CrashlyticsTree(crashlyticsReporter)
        Logger.plant(tree)

        // Only the event names are logged; neither the close reason nor the session info state is
        // written out.
        hceConnectionCallback.registerReceiver(object : HceConnectionListener {
            override fun onHceSessionOpened() {
                Logger.info("onHceSessionOpened")
            }

            override fun onHceSessionClosed(reason: Int) {
                Logger.info("onHceSessionClosed")
            }

            override fun onHceSessionInfo(state: ReaderConnectionInfoType?) {
                Logger.info("onHceSessionInfo")
            }
        })

        readerVisibilityCallback.registerReceiver(object : ReaderVisibilityListener {
            override fun onReaderAppeared(item: Reader) {
                Logger.debug("Reader appeared: %s", LazyLogArg(item))
            }

            // Reader updates are ignored; only appearances and disappearances reach the log.
            override fun onReaderUpdated(item: Reader) {}

            override fun onReaderDisappeared(item: Reader) {
                Logger.debug("Reader disappeared: %s", LazyLogArg(item))
            }
        })

        mobileKeys.addListener { callbackType ->
            Logger.debug("MobileKeys callback with type $callbackType")
        }
    }

}
