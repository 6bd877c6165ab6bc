/*
 * Implements MobileKeys over the secure element and the TSM. Reads and key commands go through
 * withSession, which takes a lock, opens a session and closes it in a finally block. Server
 * operations post to the TSM, apply the returned script through the ServiceConfigurator, then
 * re-read the secure element to confirm the change before they record the sync and tell listeners.
 * Commands bound for the server wait in the shared tsmQueue and are delivered in order at startup,
 * before each update and after a readback.
 */
package app.log;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeyIdentifier;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.MobileKeysListener;
import com.assaabloy.mobilekeys.api.MobileKeysProgressCallback;
import com.assaabloy.mobilekeys.api.ProgressEvent;
import com.assaabloy.mobilekeys.api.internal.readback.Apdus;
import com.assaabloy.mobilekeys.api.internal.readback.Open;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.api.tsm.TsmClient;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.util.SeosException;
import com.assaabloy.seos.access.util.Tlv;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import core.SecureElementServiceProvider;
import core.SeosTsmCommand;
import core.TaskRunner;
import internal.PersonalizationInfo;
import internal.TextCheck;
import logging.Logger;
import logging.LoggerFactory;

/**
 * The SDK's MobileKeys: the endpoint's keys live on the secure element, the TSM (the environment's
 * server) sets the endpoint up, delivers and removes keys through scripts, and unregisters it.
 * Server operations run on the task runner; callbacks and listeners are told on the UI executor.
 */
public class MobileKeysImpl implements MobileKeys, SecureElementListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(MobileKeysImpl.class);
    /**
     * Instruction byte of the command setKeyActive sends to switch a key on or off.
     */
    private static final int INS_SET_KEY_STATE = 0xE6;
    private static final int INS_GENERATE_OTP = 0xE8;
    /**
     * Tag of the data object that getOtpCounter reads as the counter.
     */
    private static final int TAG_OTP_COUNTER = 0xDF21;

    /**
     * In this class the wrapper serves only as the lock that withSession and removeEndpoint share.
     */
    private final SecureElementWrapper secureElement;
    private final TaskRunner taskRunner;
    private final ApiConfiguration apiConfiguration;
    /**
     * Pending server commands: deliverQueue sends them oldest first, and removeEndpoint clears
     * them.
     */
    private final Queue<SeosTsmCommand> tsmQueue;
    private final EventManager eventManager;
    private final DeviceHelper deviceHelper;
    private final NetworkStateChecker networkStateChecker;
    private final SecureElementServiceProvider serviceProvider;
    private final ServiceConfigurator serviceConfigurator;
    private final Executor uiThreadExecutor;
    private final ConfiguredEnvironment environment;
    private final SdkHelper sdkHelper;
    /**
     * The copy-on-write list lets a notification iterate while listeners are added or removed on
     * another thread.
     */
    private final List<MobileKeysListener> listeners = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();

    public MobileKeysImpl(SecureElementWrapper secureElement, TaskRunner taskRunner,
                          ApiConfiguration apiConfiguration, Queue<SeosTsmCommand> tsmQueue,
                          EventManager eventManager, DeviceHelper deviceHelper,
                          NetworkStateChecker networkStateChecker, MigrateTaskFactory migrateTaskFactory,
                          SecureElementServiceProvider serviceProvider,
                          ServiceConfigurator serviceConfigurator, Executor uiThreadExecutor,
                          ConfiguredEnvironment environment, SdkHelper sdkHelper) {
        this.secureElement = secureElement;
        this.taskRunner = taskRunner;
        this.apiConfiguration = apiConfiguration;
        this.tsmQueue = tsmQueue;
        this.eventManager = eventManager;
        this.deviceHelper = deviceHelper;
        this.networkStateChecker = networkStateChecker;
        this.serviceProvider = serviceProvider;
        this.serviceConfigurator = serviceConfigurator;
        this.uiThreadExecutor = uiThreadExecutor;
        this.environment = environment;
        this.sdkHelper = sdkHelper;
    }

    // ---- secure element access

    private interface SessionCall<T> {
        T call(Session session) throws MobileKeysException;
    }

    /**
     * Session failures from the provider become SECURE_ELEMENT_ERROR, so callers deal with
     * MobileKeysException alone.
     */
    private Session openSession(SessionParameters parameters) throws MobileKeysException {
        try {
            return serviceProvider.openSession(parameters);
        } catch (SessionException | SeosException e) {
            throw new MobileKeysException(MobileKeysApiErrorCode.SECURE_ELEMENT_ERROR,
                    "No session with the secure element", e);
        }
    }

    /**
     * Runs one call in a fresh session. Every secure element read and key command in this class
     * goes through here, apart from the caller-owned sessions of openSeosAccessApiSession.
     */
    private <T> T withSession(SessionParameters parameters, SessionCall<T> call) throws MobileKeysException {
        // Holding the lock makes these sessions and removeEndpoint's reset run one at a time.
        synchronized (secureElement) {
            Session session = openSession(parameters);
            try {
                // A MobileKeysException from the call is passed on unchanged; any other exception
                // is wrapped below.
                return call.call(session);
            } catch (MobileKeysException e) {
                throw e;
            } catch (Exception e) {
                // also SessionException, which a reselect throws undeclared
                throw new MobileKeysException(MobileKeysApiErrorCode.SECURE_ELEMENT_ERROR,
                        "Secure element command failed", e);
            } finally {
                // The session is closed on success and on failure, so the next call can open its
                // own.
                session.close();
            }
        }
    }

    private static <T> T execute(Session session, Command<T> command) throws MobileKeysException {
        CommandResult<T> result = session.execute(command);
        // Any status other than SUCCESS throws with the status word's value attached, so a
        // returned value is always response data of a successful command.
        if (result.status() != CommandResult.Status.SUCCESS) {
            throw new MobileKeysException(MobileKeysApiErrorCode.SECURE_ELEMENT_ERROR,
                    "Secure element answered " + result.statusWord(), result.statusWord().value(), null);
        }
        return result.responseData();
    }

    /**
     * Selects a key's own ADF by its OID with the Genesis privacy keyset; it serves both for new
     * sessions and for a reselect inside one.
     */
    private static SessionParameters keySession(Oid oid) {
        return new SessionParameters.Builder()
                .setSelection(Select.selectAdf(oid))
                .setPrivacyKeyset(new GenesisPrivacyKeyset())
                .build();
    }

    /**
     * Callers treat a null result as "not set up"; a read that fails throws instead.
     */
    private String readSeosId() throws MobileKeysException {
        return withSession(ADMIN_SESSION_PARAMS, session -> execute(session, Commands.getSeosObject(SeosObjects.SEOS_ID)));
    }

    private List<MobileKey> readMobileKeys() throws MobileKeysException {
        return withSession(ADMIN_SESSION_PARAMS, session -> {
            List<MobileKey> keys = new ArrayList<>();
            // One admin session covers the whole list: each key's ADF is reselected in turn to
            // read its metadata, so three keys cost one open and three reselects.
            for (Oid oid : execute(session, Commands.getSeosObject(SeosObjects.KEY_LIST))) {
                session.reSelect(keySession(oid));
                keys.add(new MobileKey(oid, execute(session, Commands.getSeosObject(SeosObjects.METADATA))));
            }
            return keys;
        });
    }

    /**
     * Returns the secure element's own MobileKey, with current metadata, matched by identifier;
     * the caller's object is used only for its identifier.
     */
    private MobileKey onSecureElement(MobileKey mobileKey) throws MobileKeysException {
        if (mobileKey == null) {
            throw new MobileKeysException(MobileKeysApiErrorCode.INVALID_ARGUMENT, "No mobile key given");
        }
        for (MobileKey key : readMobileKeys()) {
            if (key.getIdentifier().equals(mobileKey.getIdentifier())) {
                return key;
            }
        }
        throw new MobileKeysException(MobileKeysApiErrorCode.MOBILE_KEY_NOT_SUPPORTED,
                "The mobile key is not on this device: " + mobileKey.getIdentifier().value());
    }

    // ---- endpoint state

    @Override
    public boolean isEndpointSetupComplete() {
        // A failed read counts as not set up, so a secure element error and a missing endpoint
        // both give false.
        try {
            return readSeosId() != null;
        } catch (MobileKeysException e) {
            LOGGER.warn("Endpoint state unknown", e);
            return false;
        }
    }

    @Override
    public EndpointInfo getEndpointInfo() {
        try {
            // The parameters and the Seos id are read in one session, so both come from the same
            // selection, whose result also goes into the info.
            return withSession(ADMIN_SESSION_PARAMS, session -> {
                EndpointParameters parameters = execute(session,
                        Commands.getSeosObject(SeosObjects.ENDPOINT_PARAMETERS));
                String seosId = execute(session, Commands.getSeosObject(SeosObjects.SEOS_ID));
                return new EndpointInfo(new PersonalizationInfo(seosId), environment.environment(),
                        parameters, session.selectionResult(), SdkUtils.SDK_VERSION, deviceHelper.syncInfo(seosId));
            });
        } catch (MobileKeysException e) {
            // The method declares no checked exception, so a failure leaves as the unchecked
            // ApiException.
            throw new ApiException("Endpoint info not readable", e);
        }
    }

    @Override
    public List<MobileKey> listMobileKeys() {
        try {
            // A read failure gives an empty list, just as an endpoint with no keys does.
            return readMobileKeys();
        } catch (MobileKeysException e) {
            LOGGER.warn("Mobile keys not readable", e);
            return Collections.emptyList();
        }
    }

    // ---- listeners

    @Override
    public void addListener(MobileKeysListener mobileKeysListener) {
        // Null listeners and listeners already registered are ignored, so each listener hears of a
        // change once.
        if (mobileKeysListener != null && !listeners.contains(mobileKeysListener)) {
            listeners.add(mobileKeysListener);
        }
    }

    @Override
    public void removeListener(MobileKeysListener mobileKeysListener) {
        listeners.remove(mobileKeysListener);
    }

    private void notifyListeners(int reason) {
        // The list is read when the task runs on the UI executor, so a listener added before then
        // is also told.
        uiThreadExecutor.execute(() -> {
            for (MobileKeysListener listener : listeners) {
                listener.handleMobileKeysChanged(reason);
            }
        });
    }

    // ---- server operations

    private void progress(MobileKeysCallback callback, ProgressEvent event) {
        // Only a MobileKeysProgressCallback gets progress; a plain callback sees only the final
        // outcome.
        if (callback instanceof MobileKeysProgressCallback) {
            uiThreadExecutor.execute(() ->
                    ((MobileKeysProgressCallback) callback).handleMobileKeysTransactionProgress(event));
        }
    }

    private TsmClient tsm() throws MobileKeysException {
        // The network is checked on each server call, and each call gets a new TsmClient for the
        // configured environment.
        if (!networkStateChecker.isNetworkAvailable()) {
            throw new MobileKeysException(MobileKeysApiErrorCode.SERVER_UNREACHABLE, "No network");
        }
        return new TsmClient(environment.environment());
    }

    private String requireSetup() throws MobileKeysException {
        // Like readSeosId, but a missing endpoint becomes ENDPOINT_NOT_SETUP, which ends the
        // calling task and reaches its callback as a failure.
        String seosId = readSeosId();
        if (seosId == null) {
            throw new MobileKeysException(MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP,
                    "The endpoint is not set up");
        }
        return seosId;
    }

    private static JsonObject properties(ApplicationProperty[] properties) {
        JsonObject json = new JsonObject();
        // Null properties give an empty object; a repeated key keeps its last value, because
        // addProperty replaces the earlier one.
        if (properties != null) {
            for (ApplicationProperty property : properties) {
                json.addProperty(property.getKey(), property.getValue());
            }
        }
        return json;
    }

    /** Sends the queued commands in order; the first that fails stays queued with those after it. */
    private void deliverQueue(String seosId) throws MobileKeysException {
        SeosTsmCommand command;
        while ((command = tsmQueue.peek()) != null) {
            // Commands for another endpoint are removed without being sent; a queue of [other,
            // this] posts only the second before it empties.
            if (seosId.equals(command.endpointId())) {
                tsm().post("endpoint/" + seosId + "/" + command.type(),
                        gson.fromJson(command.body(), JsonObject.class));
            }
            tsmQueue.poll();
        }
    }

    @Override
    public void applicationStartup(MobileKeysCallback callback, ApplicationProperty... properties) {
        taskRunner.run(() -> {
            String seosId = readSeosId();
            // Without a set-up endpoint or a network, startup does nothing and the callback still
            // reports completion.
            if (seosId == null || !networkStateChecker.isNetworkAvailable()) {
                return;
            }
            try {
                deliverQueue(seosId);
                if (properties != null && properties.length > 0) {
                    JsonObject body = new JsonObject();
                    body.add("properties", properties(properties));
                    tsm().post("endpoint/" + seosId + "/properties", body);
                }
            } catch (MobileKeysException e) {
                // Server failures are only logged, so the callback reports completion even when
                // nothing was delivered. A failed secure element read still fails it.
                LOGGER.info("Server not reached at startup: {}", e.getMessage());
            }
        }, callback);
    }

    @Override
    public void endpointSetup(MobileKeysCallback callback, String activationCode,
                              EndpointSetupConfiguration configuration) {
        taskRunner.run(() -> {
            // The code is checked inside the task, so a missing or empty code reaches the callback
            // as INVALID_ARGUMENT rather than being thrown to the caller.
            if (TextCheck.isNullOrEmpty(activationCode)) {
                throw new MobileKeysException(MobileKeysApiErrorCode.INVALID_ARGUMENT,
                        "An invitation code is needed");
            }
            JsonObject body = new JsonObject();
            body.addProperty("invitationCode", activationCode);
            // An endpoint already set up redeems the invitation for itself: the request names it.
            String setUpId = readSeosId();
            if (setUpId != null) {
                body.addProperty("endpointId", setUpId);
            }
            // The device id is created and stored on the first setup; later setups send the same
            // id until it is forgotten.
            body.addProperty("deviceId", deviceHelper.deviceIdForSetup());
            body.addProperty("applicationId", apiConfiguration.applicationId());
            body.addProperty("applicationDescription", apiConfiguration.applicationDescription());
            body.add("properties", properties(configuration.applicationProperties()));
            // The AKE key is optional; when present, its ssid is sent as hex and its protection as
            // the enum name.
            if (configuration.setupAkeKey() != null) {
                JsonObject akeKey = new JsonObject();
                akeKey.addProperty("ssid", HexUtils.toHex(configuration.setupAkeKey().ssid()));
                akeKey.addProperty("protection", configuration.setupAkeKey().protection().name());
                body.add("akeKey", akeKey);
            }
            // The two progress events bracket the server request and the script.
            progress(callback, ProgressEvent.CONTACTING_SERVER);
            JsonObject answer = tsm().post("endpoint/setup", body);
            progress(callback, ProgressEvent.APPLYING_SCRIPT);
            serviceConfigurator.applyScript(answer.getAsJsonArray("script"));
            String seosId = readSeosId();
            // The Seos id re-read after the script must equal the endpointId in the answer; a
            // missing or different id fails the task after the script has already run.
            if (seosId == null || !seosId.equals(answer.get("endpointId").getAsString())) {
                throw new MobileKeysException(MobileKeysApiErrorCode.SECURE_ELEMENT_ERROR,
                        "The setup script did not personalise the endpoint");
            }
            // Reached only after the check, so a failed setup records no sync, sends no
            // ENDPOINT_SETUP event and tells no listener.
            deviceHelper.recordServerSync(seosId);
            // getDeviceId answers only if this object was passed to deviceHelper.attachMobileKeys;
            // otherwise the task fails here, with the endpoint already set up.
            eventManager.sendEvent(new SdkEvent(SdkEvent.ENDPOINT_SETUP).put("seosId", seosId)
                    .put("deviceId", deviceHelper.getDeviceId()));
            notifyListeners(MobileKeysListener.ENDPOINT_SETUP_COMPLETE);
        }, callback);
    }

    @Override
    @Deprecated
    public void endpointSetup(MobileKeysCallback callback, String activationCode,
                              ApplicationProperty... applicationProperties) {
        // Wraps the bare properties in a default configuration, so both overloads take the same
        // path.
        endpointSetup(callback, activationCode, new EndpointSetupConfiguration.Builder()
                .setApplicationProperties(applicationProperties).build());
    }

    @Override
    public void endpointUpdate(MobileKeysCallback callback) {
        taskRunner.run(() -> {
            String seosId = requireSetup();
            // Pending commands go out before the update; if one fails, the task ends and the queue
            // is kept.
            deliverQueue(seosId);
            // The server is sent the identifiers of the keys currently on the secure element.
            List<MobileKey> before = readMobileKeys();
            JsonArray keys = new JsonArray();
            for (MobileKey key : before) {
                keys.add(key.getIdentifier().value());
            }
            JsonObject body = new JsonObject();
            body.add("keys", keys);
            JsonObject answer;
            progress(callback, ProgressEvent.CONTACTING_SERVER);
            try {
                answer = tsm().post("endpoint/" + seosId + "/update", body);
            } catch (MobileKeysException e) {
                // The local endpoint is removed, but the error is still thrown, so the callback
                // reports a failure.
                if (e.getErrorCode() == MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP) {
                    // The server no longer knows the endpoint: its keys are gone from this device too.
                    removeEndpoint();
                }
                throw e;
            }
            progress(callback, ProgressEvent.APPLYING_SCRIPT);
            serviceConfigurator.applyScript(answer.getAsJsonArray("script"));
            deviceHelper.recordServerSync(seosId);
            // New identifiers give KEYS_ADDED and missing ones give KEYS_REMOVED, and both can
            // fire: before {a, b} and after {b, c} sends both, while an unchanged set sends
            // neither.
            Set<MobileKeyIdentifier> previous = identifiers(before);
            Set<MobileKeyIdentifier> current = identifiers(readMobileKeys());
            if (!previous.containsAll(current)) {
                notifyListeners(MobileKeysListener.KEYS_ADDED);
            }
            if (!current.containsAll(previous)) {
                notifyListeners(MobileKeysListener.KEYS_REMOVED);
            }
        }, callback);
    }

    private static Set<MobileKeyIdentifier> identifiers(List<MobileKey> keys) {
        Set<MobileKeyIdentifier> identifiers = new HashSet<>();
        for (MobileKey key : keys) {
            identifiers.add(key.getIdentifier());
        }
        return identifiers;
    }

    @Override
    public void unregisterEndpoint(MobileKeysCallback callback) {
        taskRunner.run(() -> {
            String seosId = requireSetup();
            JsonObject body = new JsonObject();
            // The device id is read while the endpoint still counts as set up, before anything is
            // removed.
            body.addProperty("deviceId", deviceHelper.getDeviceId());
            try {
                tsm().post("endpoint/" + seosId + "/unregister", body);
            } catch (MobileKeysException e) {
                // A server that no longer knows the endpoint counts as done, so local removal
                // still runs; any other error stops the task before anything is removed.
                if (e.getErrorCode() != MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP) {
                    throw e;
                }
            }
            removeEndpoint();
            // Sent after removal; ENDPOINT_UNREGISTERED is among the events EventManagerImpl posts
            // to the server.
            eventManager.sendEvent(new SdkEvent(SdkEvent.ENDPOINT_UNREGISTERED).put("seosId", seosId));
        }, callback);
    }

    /**
     * Shared by unregisterEndpoint and by endpointUpdate when the server answers
     * ENDPOINT_NOT_SETUP.
     */
    private void removeEndpoint() throws MobileKeysException {
        synchronized (secureElement) {
            // The reset runs under the same lock as withSession, so no withSession call uses the
            // secure element while it runs.
            serviceConfigurator.reset(this);
        }
        // All queued commands are dropped, whatever endpoint they name.
        tsmQueue.clear();
        notifyListeners(MobileKeysListener.ENDPOINT_REMOVED);
    }

    @Override
    public void onUninstallCompleted(com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection connection,
                                     com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection.UninstallResult result) {
        LOGGER.info("Secure element uninstall finished: {}", result);
    }

    @Override
    public void scheduleReadback() {
        // No callback is involved: a failure is only logged by the task runner, and readbacks
        // already queued wait for the next delivery.
        taskRunner.runQuietly(() -> {
            String seosId = requireSetup();
            for (MobileKey key : readMobileKeys()) {
                Oid oid = key.getIdentifier().oid();
                // Each key gets its own session on its ADF, and the hex of the metadata response
                // becomes the readback's single APDU answer.
                List<String> apdus = withSession(keySession(oid), session -> Collections.singletonList(
                        session.execute(Commands.getSeosObject(SeosObjects.METADATA)).responseHex()));
                JsonObject body = new JsonObject();
                body.add("open", gson.toJsonTree(new Open(key.getIdentifier().value(), oid.dataAsHex())));
                body.add("apdus", gson.toJsonTree(new Apdus(UUID.randomUUID().toString(), apdus)));
                // Each readback carries a fresh random UUID and is queued before delivery, so it
                // survives a failed post.
                tsmQueue.offer(new SeosTsmCommand(SeosTsmCommand.READBACK, seosId, gson.toJson(body)));
            }
            // Delivery runs once after all keys are queued and includes anything queued earlier.
            deliverQueue(seosId);
        });
    }

    // ---- sessions and key administration

    @Override
    public Session openSeosAccessApiSession(SessionParameters params) throws MobileKeysException {
        // The state check comes first, so a bad SDK state is reported before the busy check.
        sdkHelper.verifyState();
        if (taskRunner.isBusy()) {
            // a running operation talks to the secure element; a session now would cut across it
            throw new MobileKeysException(MobileKeysApiErrorCode.SDK_BUSY, "An operation is running");
        }
        // The session is opened without the secure element lock; the caller owns it and has to
        // close it.
        return openSession(params);
    }

    @Override
    public ReaderSession openReaderSession() throws MobileKeysException {
        sdkHelper.verifyState();
        return serviceProvider.openReaderSession();
    }

    @Override
    public AuthenticationInfo getLastAuthenticationInfo() throws MobileKeysException {
        // Read from the admin selection; failures arrive as MobileKeysException, as with every
        // withSession read.
        return withSession(ADMIN_SESSION_PARAMS,
                session -> execute(session, Commands.getSeosObject(SeosObjects.LAST_AUTHENTICATION_INFO)));
    }

    @Override
    public void activateKey(MobileKey mobileKey) throws MobileKeysException {
        setKeyActive(mobileKey, true);
    }

    @Override
    public void deactivateKey(MobileKey mobileKey) throws MobileKeysException {
        setKeyActive(mobileKey, false);
    }

    private void setKeyActive(MobileKey mobileKey, boolean active) throws MobileKeysException {
        // The key is resolved on the secure element first, so an unknown key fails as
        // MOBILE_KEY_NOT_SUPPORTED before any command is sent. The command names the key by its
        // OID in the data, with P1 set to 1 to activate and 0 to deactivate.
        Oid oid = onSecureElement(mobileKey).getIdentifier().oid();
        withSession(ADMIN_SESSION_PARAMS, session -> execute(session, Commands.apduCommand(new ApduCommand(
                0x80, INS_SET_KEY_STATE, active ? 0x01 : 0x00, 0x00, Tlv.encode(0x06, oid.data()), ApduCommand.NO_LE))));
    }

    @Override
    public String generateOtp(MobileKey mobileKey) throws MobileKeysException {
        MobileKey key = otpKey(mobileKey);
        // Runs in the key's own ADF session: the command uses secure messaging and an expected
        // length of 256, and the value under tag 0x80 in the answer is read as ASCII text.
        return withSession(keySession(key.getIdentifier().oid()), session -> execute(session, new Command<String>() {
            @Override
            public ApduCommand toApdu() {
                return new ApduCommand(0x80, INS_GENERATE_OTP, 0x00, 0x00, null, 256);
            }

            @Override
            public boolean supportsSecureMessaging() {
                return true;
            }

            @Override
            public String parseResponse(byte[] response) {
                return new String(Tlv.find(Tlv.parseAll(response), 0x80), StandardCharsets.US_ASCII);
            }
        }));
    }

    @Override
    public long getOtpCounter(MobileKey mobileKey) throws MobileKeysException {
        MobileKey key = otpKey(mobileKey);
        // The counter bytes are read as an unsigned big-endian number, so bytes 01 00 give 256;
        // longValue keeps only the low 64 bits.
        return withSession(keySession(key.getIdentifier().oid()), session -> new BigInteger(1, execute(session,
                Commands.getSeosObject(SeosObjects.dataObject(new SeosTag(TAG_OTP_COUNTER)))).seosData()).longValue());
    }

    private MobileKey otpKey(MobileKey mobileKey) throws MobileKeysException {
        MobileKey key = onSecureElement(mobileKey);
        // Checked after the key is found, so a missing key and a key without OTP fail with the
        // same code but different messages.
        if (!key.supportsFeature(MobileKey.FEATURE_OTP)) {
            throw new MobileKeysException(MobileKeysApiErrorCode.MOBILE_KEY_NOT_SUPPORTED,
                    "The mobile key has no OTP");
        }
        return key;
    }
}
