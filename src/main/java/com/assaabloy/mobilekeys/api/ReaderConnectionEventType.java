package com.assaabloy.mobilekeys.api;

/**
 * Kind of a reader connection event: the session opened, reported a status, or closed.
 */
public enum ReaderConnectionEventType {
    OPENED,
    INFO,
    CLOSED
}
