package com.assaabloy.mobilekeys.api;

/**
 * A named value the application sends to the server with setup and startup.
 */
public final class ApplicationProperty {

    private final String key;
    private final String value;

    public ApplicationProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
