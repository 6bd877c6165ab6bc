/*
 * Supplies the MobileKeys instance through which the network reader controller opens secure
 * element sessions.
 */
package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.MobileKeys;

public interface MobileKeysFactory {

    MobileKeys getMobileKeys();
}
