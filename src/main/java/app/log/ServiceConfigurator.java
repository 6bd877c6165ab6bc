package app.log;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import logging.LoggerFactory;

/**
 * Applies what the server configures on this device: its scripts to the secure element, and on
 * unregistration the removal of everything it installed.
 */
public class ServiceConfigurator {

    private static final Logger LOGGER = LoggerFactory.getLogger(ServiceConfigurator.class);

    private final SecureElementWrapper secureElement;
    private final DeviceHelper deviceHelper;
    private final Environment environment;

    public ServiceConfigurator(SecureElementWrapper secureElement, DeviceHelper deviceHelper,
                               Environment environment) {
        this.secureElement = secureElement;
        this.deviceHelper = deviceHelper;
        this.environment = environment;
    }

    /** @param script the server's APDUs in hex; null or empty does nothing */
    public void applyScript(JsonArray script) throws MobileKeysException {
        if (script == null || script.size() == 0) {
            return;
        }
        List<ApduCommand> commands = new ArrayList<>();
        try {
            for (JsonElement apdu : script) {
                commands.add(ApduCommand.fromHex(apdu.getAsString()));
            }
        } catch (RuntimeException e) {
            throw new MobileKeysException(MobileKeysApiErrorCode.SERVER_ERROR, "Malformed script", e);
        }
        LOGGER.debug("Applying {} commands from {}", commands.size(),
                environment != null ? environment.displayName() : "the server");
        secureElement.runScript(commands);
    }

    /** Removes the endpoint from this device: the secure element is emptied and the device id dropped. */
    public void reset(SecureElementListener listener) throws MobileKeysException {
        if (!secureElement.empty(listener)) {
            throw new MobileKeysException(MobileKeysApiErrorCode.SECURE_ELEMENT_ERROR,
                    "The secure element could not be emptied");
        }
        deviceHelper.forgetDeviceId();
    }
}
