package internal;

import java.util.Date;

/**
 * The last successful server synchronisation, recorded for one endpoint.
 */
public final class EndpointSyncInfo {

    private final String seosId;
    private final Date lastServerSync;

    public EndpointSyncInfo(String seosId, Date lastServerSync) {
        this.seosId = seosId;
        this.lastServerSync = lastServerSync;
    }

    /** The server key of the given endpoint; it carries the sync date only if it was recorded for it. */
    public ServerKey deriveKey(String seosId) {
        return new ServerKey(seosId,
                seosId != null && seosId.equals(this.seosId) ? lastServerSync : null);
    }

    public static final class ServerKey {
        private final String seosId;
        private final Date lastServerSync;

        ServerKey(String seosId, Date lastServerSync) {
            this.seosId = seosId;
            this.lastServerSync = lastServerSync;
        }

        public String seosId() {
            return seosId;
        }

        public Date lastServerSync() {
            return lastServerSync == null ? null : new Date(lastServerSync.getTime());
        }
    }
}
