package com.assaabloy.mobilekeys.api;

/**
 * How the SDK reports its events (endpoint events) to the server.
 */
public interface EventParameters {

    boolean eventsEnabled();
}
