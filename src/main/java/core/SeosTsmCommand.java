package core;

/**
 * A request for the TSM that waits in the persistent queue until it has been delivered.
 */
public final class SeosTsmCommand {

    public static final String READBACK = "readback";

    private final String type;
    private final String endpointId;
    private final String body;

    public SeosTsmCommand(String type, String endpointId, String body) {
        this.type = type;
        this.endpointId = endpointId;
        this.body = body;
    }

    public String type() {
        return type;
    }

    public String endpointId() {
        return endpointId;
    }

    /** JSON body sent to the server. */
    public String body() {
        return body;
    }

    @Override
    public String toString() {
        return "SeosTsmCommand{" + type + ", endpoint=" + endpointId + '}';
    }
}
