package app.log;

/** Which part of the SDK posted an event. */
public enum EventOwner {
    SDK, HCE, BLE, NETWORK
}
