/*
 * Holds an endpoint's environment code, which is -1 until set, and its server key; subclasses set
 * both, and the last sync date is read through the key, null when there is none.
 */
package internal;

import java.util.Date;

public abstract class EndpointInfoBase {

    private int environmentCode = -1;
    private EndpointSyncInfo.ServerKey serverKey;

    protected void setEnvironmentCode(int environmentCode) {
        this.environmentCode = environmentCode;
    }

    protected void setServerKey(EndpointSyncInfo.ServerKey serverKey) {
        this.serverKey = serverKey;
    }

    public int getEnvironmentCode() {
        return environmentCode;
    }

    public Date getLastServerSyncDate() {
        return serverKey == null ? null : serverKey.lastServerSync();
    }
}
