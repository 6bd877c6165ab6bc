/*
 * Holds an event's name and an insertion-ordered field map. put chains and skips null values, so
 * fields() and toString list only the fields that were set, in the order they were added.
 */
package app.log;

import java.util.LinkedHashMap;
import java.util.Map;

/** An event the SDK reports: a name and its fields, filled in by the event handlers. */
public final class SdkEvent {

    public static final String ENDPOINT = "endpoint";
    public static final String ENDPOINT_SETUP = "endpointSetup";
    public static final String ENDPOINT_UNREGISTERED = "endpointUnregistered";
    public static final String SDK_MIGRATED = "sdkMigrated";
    public static final String SECURE_ELEMENT = "secureElement";

    private final String name;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public SdkEvent(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public Map<String, Object> fields() {
        return fields;
    }

    /**
     * A null value leaves any earlier value for that field in place rather than removing it.
     */
    public SdkEvent put(String field, Object value) {
        if (value != null) {
            fields.put(field, value);
        }
        return this;
    }

    @Override
    public String toString() {
        return name + fields;
    }
}
