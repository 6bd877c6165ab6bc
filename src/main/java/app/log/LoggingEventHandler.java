/*
 * Logs each event at debug level as one "SDK event" line, using the event's string form.
 */
package app.log;

import logging.Logger;
import logging.LoggerFactory;

public class LoggingEventHandler implements EventHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoggingEventHandler.class);

    @Override
    public void handleEvent(SdkEvent event) {
        LOGGER.debug("SDK event {}", event);
    }
}
