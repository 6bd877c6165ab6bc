package internal;

/**
 * Whether the secure element holds an endpoint identity, and which.
 */
public final class PersonalizationInfo {

    private final String seosId;

    public PersonalizationInfo(String seosId) {
        this.seosId = seosId;
    }

    public boolean isPersonalized() {
        return seosId != null;
    }

    public String seosId() {
        return seosId;
    }
}
