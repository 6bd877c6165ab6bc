package com.assaabloy.mobilekeys.api.network;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

/**
 * Told when a network reader session opens, reports a status or closes; the identifier is the
 * reader's URI.
 */
public interface NetworkConnectionListener {

    void onNetworkSessionOpened(String identifier);

    void onNetworkSessionInfo(String identifier, ReaderConnectionInfoType info);

    void onNetworkSessionClosed(String identifier);
}
