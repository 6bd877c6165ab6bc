package com.assaabloy.mobilekeys.api;

/**
 * Progress of a running MobileKeys transaction.
 */
public enum ProgressEvent {
    CONTACTING_SERVER, APPLYING_SCRIPT
}
