package com.assaabloy.mobilekeys.api;

import android.annotation.SuppressLint;
import android.content.Context;

import com.assaabloy.mobilekeys.api.analytics.AnalyticsConfiguration;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.internal.MobileKeysFactory;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import app.log.EventManager;
import app.log.LoggingEventHandler;
import app.log.EventManagerImpl;
import app.log.DefaultEventHandler;
import app.log.EventHandler;
import app.log.ServiceConfigurator;
import app.log.SecureElementConnectionFactory;
import app.log.SecureElementWrapper;
import core.SecureElementServiceProvider;
import core.ApplicationEventHandler;
import app.log.DebugBuildUtil;
import core.EnvironmentConfig;
import app.log.MigrateTaskFactory;
import core.SeosTsmCommand;
import app.log.ConfiguredEnvironment;
import app.log.NetworkConfig;
import app.log.SeosTsmQueue;
import app.log.EligibilityChecker;
import app.log.AsyncTaskRunner;
import app.log.SdkUtils;
import app.log.SdkHelper;
import core.SdkHelperImpl;
import app.log.NetworkStateChecker;
import app.log.ReaderConnectionControllerImpl;
import app.log.DeviceHelper;
import core.TaskRunner;
import core.UiThreadExecutor;
import app.log.MobileKeysImpl;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Public interface to the Mobile Keys SDK. Provides entry point for client applications that uses
 * the SDK. The first thing a client has to do is to call {@link #getInstance()} and then {@link #initialize(Context, ApiConfiguration, ScanConfiguration)}
 * which is the point where the client application provides all input needed for the SDK.
 * <p>
 * After initialization the {@link MobileKeysApi} will return the {@link MobileKeys} object that the
 * client uses.
 */
public final class MobileKeysApi implements MobileKeysFactory {
    /**
     * Created once per instance and shared by the task runner and MobileKeysImpl, so all of them
     * post to this same executor.
     */
    private final Executor uiThreadExecutor = new UiThreadExecutor();

    private ApiConfiguration apiConfiguration;
    private Context context;
    private boolean initialized;
    private MobileKeys mobileKeys;
    private ReaderConnectionController readerConnectionController;
    private ScanConfiguration scanConfiguration;
    private DeviceHelper deviceHelper;
    private NetworkStateChecker networkStateChecker;
    private SdkHelper sdkHelper;
    private MigrateTaskFactory migrateTaskFactory;

    /**
     * Private; the only instance is the one created in Holder.
     */
    private MobileKeysApi() {
    }

    /**
     * Check the eligibility for use of Mobile Keys API
     *
     * @param context for the Activity
     * @return eligibility of the device
     */
    public static DeviceEligibility defaultEligibility(Context context) {
        // Static and needs no initialize call, so eligibility can be checked before setting up the
        // SDK.
        return EligibilityChecker.defaultEligibility(context);
    }

    /**
     * Check the eligibility for use of Mobile Keys API and throws exceptions with additional details
     * when not eligible.
     *
     * @param context for the Activity
     * @return eligibility of the device with additional details
     */
    public static DeviceEligibility checkEligibility(Context context) throws DeviceEligibilityException {
        return EligibilityChecker.checkEligibility(context);
    }

    /**
     * The access to the MobileKeysApi is a singleton.
     *
     * @return the mobileKeysApi
     */
    public static MobileKeysApi getInstance() {
        // Holder is loaded on the first call here, so the instance is created lazily and exactly
        // once under the JVM's class initialization rules.
        return Holder.instance;
    }

    /**
     * Specifies the interface for how the {@link MobileKeys} object will make operations
     */
    TaskRunner createAsyncTaskRunner() {
        return new AsyncTaskRunner(uiThreadExecutor);
    }

    private MobileKeys createMobileKeys() {
        // Only reached through getMobileKeys, which has already checked initialization, so
        // sdkHelper is set when verifyState runs.
        sdkHelper.verifyState();
        assertInitialized();

        // A null environment in the configuration falls back to the no-argument ConfiguredEnvironment.
        final ConfiguredEnvironment environment = apiConfiguration.environment() != null
                ? new ConfiguredEnvironment(apiConfiguration.environment())
                : new ConfiguredEnvironment();

        final EventManager eventManager = createEventManager(environment);
        // Assigned here rather than in initialize; getMobileKeys reads this field to run the
        // migrate task right after this method returns.
        migrateTaskFactory = new MigrateTaskFactory(context, eventManager);

        final SecureElementConnection secureElementConnection = createSecureElement(eventManager);

        final SecureElementWrapper secureElementWrapper = new SecureElementWrapper(
                secureElementConnection, sdkHelper);

        final MobileKeysImpl mobileKeys;
        mobileKeys = new MobileKeysImpl(
                secureElementWrapper,
                createAsyncTaskRunner(),
                apiConfiguration,
                createSeosTsmCommunicationQueue(),
                eventManager,
                deviceHelper,
                networkStateChecker,
                migrateTaskFactory,
                new SecureElementServiceProvider(secureElementWrapper),
                new ServiceConfigurator(
                        secureElementWrapper, deviceHelper, apiConfiguration.environment()),
                uiThreadExecutor,
                environment,
                sdkHelper);

        // The listener and the device helper need the finished object, so they are wired only
        // after construction.
        secureElementConnection.registerListener(mobileKeys);
        deviceHelper.attachMobileKeys(mobileKeys);

        // An endpoint event is sent on every creation: with the Seos id and device id once
        // endpoint setup is complete, otherwise with only default device info.
        try {
            if (mobileKeys.isEndpointSetupComplete()) {
                String endpointId = mobileKeys.getEndpointInfo().getSeosId();
                eventManager.sendEndpointEvent(endpointId, deviceHelper.getDeviceId(), null);
            } else {
                eventManager.sendEndpointEvent(null, null, deviceHelper.getDefaultDeviceInfo());
            }
        } catch (MobileKeysException ignored) {
            // failures while reporting the endpoint are ignored
        }

        // Reached even when reporting failed, so event errors never block getting the MobileKeys
        // object.
        return mobileKeys;
    }

    /**
     * Creates the {@link EventManager} used by the {@link MobileKeys} object.
     *
     * @param environment the environment config info
     * @return {@link EventManager}
     */
    EventManager createEventManager(EnvironmentConfig environment) {
        assertInitialized();
        final String applicationId = apiConfiguration.applicationId();
        // Handlers are passed as a fixed-size list in this order: default, application, logging.
        return new EventManagerImpl(
                context,
                deviceHelper,
                networkStateChecker,
                applicationId,
                apiConfiguration,
                environment,
                Arrays.<EventHandler>asList(
                        new DefaultEventHandler(),
                        new ApplicationEventHandler(context, applicationId),
                        new LoggingEventHandler()),
                sdkHelper);
    }

    /**
     * Specifies the interface for how the {@link ReaderConnectionController}
     * works
     */
    ReaderConnectionController createReaderConnectionController() {
        assertInitialized();
        // Network info is read once, when the controller is first built;
        // getReaderConnectionController then caches the result.
        return new ReaderConnectionControllerImpl(
                context,
                scanConfiguration,
                apiConfiguration.nfcParameters(),
                new NetworkConfig(
                        apiConfiguration.networkParameters(), SdkUtils.getNetworkInfo(context)));
    }

    /**
     * Specifies the connection that takes care of sending and receiving data to the secure element.
     *
     * @return {@link SecureElementConnection}
     */
    SecureElementConnection createSecureElement(EventManager eventManager) {
        assertInitialized();
        return new SecureElementConnectionFactory(context).createConnection(eventManager);
    }

    /**
     * Specifies the interface for how the {@link SeosTsmCommand} will communicate with the seos tsm
     *
     * @return {@link Queue}
     */
    Queue<SeosTsmCommand> createSeosTsmCommunicationQueue() {
        assertInitialized();
        return new SeosTsmQueue(context);
    }

    /**
     * Analytics configuration of the API configuration.
     *
     * @return analytics configuration for current setup
     */
    public synchronized AnalyticsConfiguration getAnalyticsConfiguration() {
        // Throws IllegalStateException when called before initialize.
        assertInitialized();
        return apiConfiguration.analyticsConfiguration();
    }

    /**
     * Short-cut for obtaining the {@link MobileKeys} object. Multiple invocations will give the
     * same object.
     *
     * @return the Mobile Keys SDK interface object.
     */
    @Override
    public final synchronized MobileKeys getMobileKeys() {
        assertInitialized();
        try {
            // late instantiation
            if (mobileKeys == null) {
                // Only the first successful call creates the object and runs the migrate task;
                // later calls return the cached one. If createMobileKeys throws, the field stays
                // null and the next call tries again.
                mobileKeys = createMobileKeys();
                migrateTaskFactory.getMigrateTask().run();
            }
            return mobileKeys;
        } catch (ApiException e) {
            // ApiException reaches callers as an unchecked IllegalStateException.
            throw new IllegalStateException("Not initialized", e);
        }
    }

    /**
     * Controller for setting up connections with Mobile Keys readers. Multiple invocations will
     * give the same object.
     *
     * @return a controller which is able to connect to lock units that are in connection range.
     */
    public synchronized ReaderConnectionController getReaderConnectionController() {
        assertInitialized();
        // Created lazily and cached under the object lock, so every caller gets the same
        // controller.
        if (readerConnectionController == null) {
            readerConnectionController = createReaderConnectionController();
        }
        return readerConnectionController;
    }

    /**
     * Initialize the API.
     *
     * @param context           your application context
     * @param apiConfiguration  API configuration, specifying how to setup the API connection against your
     *                          Seos Stack and setting up various other parameters
     * @param scanConfiguration scan configuration, specifying how to scan for lock units
     */
    public void initialize(Context context, ApiConfiguration apiConfiguration, ScanConfiguration scanConfiguration) {
        // The debug SDK check runs before the already-initialized check, so a debug SDK in a
        // non-debuggable app fails with DebugSdkDetectedError on every call.
        assertNotDebugSdkOnReleaseBuild(context);
        assertNotInitialized();
        sdkHelper = new SdkHelperImpl(context);
        this.deviceHelper = new DeviceHelper(context);
        // Only the application context is stored in this field, since the singleton outlives any
        // Activity passed in.
        this.context = context.getApplicationContext();
        this.scanConfiguration = scanConfiguration;
        this.apiConfiguration = apiConfiguration;
        this.networkStateChecker = new NetworkStateChecker(context);
        // Set last, so assertInitialized passes only once every field above is assigned.
        initialized = true;
    }

    /**
     * If the API has been initialized or not.
     *
     * @return <code>true</code> if the API has been initialized otherwise <code>false</code>
     **/
    public synchronized boolean isInitialized() {
        return initialized;
    }

    private void assertNotInitialized() {
        if (isInitialized()) {
            throw new IllegalStateException("Mobile Keys SDK already initialized");
        }
    }

    private void assertInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Mobile Keys SDK not initialized");
        }
    }

    /**
     * Used as check in the initialization, to ensure that we do not allow for usage of debug builds
     * of the SDK when the code is compiled with the assumption that it is a release build.
     *
     * @param context Context used for inquiries about environment and manifest flags.
     */
    private void assertNotDebugSdkOnReleaseBuild(Context context) {
        // Throws only for a debug SDK in a non-debuggable app; debuggable apps may use either SDK
        // build.
        if (!DebugBuildUtil.isDebuggable(context) && DebugBuildUtil.isDebugSdk()) {
            throw new DebugSdkDetectedError(
                    "A non-debuggable build can not be used with a debug build of the SDK");
        }
    }

    /**
     * Initialization-on-demand holder: the JVM creates the instance when this class is first
     * loaded from getInstance.
     */
    private static class Holder {
        @SuppressLint("StaticFieldLeak")
        static final MobileKeysApi instance = new MobileKeysApi();
    }
}
