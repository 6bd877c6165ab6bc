package sdkcore;

public final class KeyTypes {

    private KeyTypes() {
    }

    /** How an AKE key is protected on its way to the server. */
    public enum Protection {
        UNPROTECTED
    }
}
