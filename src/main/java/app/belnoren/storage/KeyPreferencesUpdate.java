/*
 * A hand-written protobuf message for the access settings. parseFrom reads wire bytes into a
 * Builder, build() copies the Builder into a read-only instance, writeTo writes it back, and
 * toBuilder copies it out again for changes. The five repeated string fields sit in lists at index
 * field number minus 2, and the five single strings sit in strings at field number minus 7, so
 * both must stay in field order. Defaults follow proto3 and are never written.
 */
package app.belnoren.storage;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Resident-managed access settings kept in "rma_settings.pb" (protobuf wire format, proto3 rules):
 * bool enabled = 1; repeated string keys = 2, sites = 3, doors = 4, contacts = 5, history = 6;
 * string token = 7, refresh_token = 8, user_id = 9, user_name = 10, system_name = 11;
 * bool resident_managed_access = 12, key_lacks_rma = 13, synced = 14.
 */
public final class KeyPreferencesUpdate {

    /**
     * Built from an empty Builder, so it has false flags, five empty lists and five empty strings.
     * No method changes an instance, so one shared copy serves every caller.
     */
    private static final KeyPreferencesUpdate DEFAULT_INSTANCE = new Builder().build();

    private final boolean enabled;
    private final List<List<String>> lists;
    private final String[] strings;
    private final boolean residentManagedAccess;
    private final boolean keyLacksRma;
    private final boolean synced;

    private KeyPreferencesUpdate(Builder builder) {
        enabled = builder.enabled;
        // Each list is copied and wrapped read-only, so later changes to the Builder's lists do
        // not reach this message.
        List<List<String>> copies = new ArrayList<>();
        for (List<String> list : builder.lists) {
            copies.add(Collections.unmodifiableList(new ArrayList<>(list)));
        }
        lists = copies;
        // The array is cloned for the same reason, because the Builder's setters write into its
        // own array.
        strings = builder.strings.clone();
        residentManagedAccess = builder.residentManagedAccess;
        keyLacksRma = builder.keyLacksRma;
        synced = builder.synced;
    }

    public static KeyPreferencesUpdate getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public boolean getEnabled() { return enabled; }
    public String getToken() { return strings[0]; }
    public String getRefreshToken() { return strings[1]; }
    public String getUserId() { return strings[2]; }
    public String getUserName() { return strings[3]; }
    public String getSystemName() { return strings[4]; }
    public boolean getResidentManagedAccess() { return residentManagedAccess; }
    public boolean getKeyLacksRma() { return keyLacksRma; }
    public boolean getSynced() { return synced; }

    /** The session token: blank while nobody is signed in to remote access. */
    public String currentValue() {
        return strings[0];
    }

    /**
     * A new Builder already holds five empty lists, so addAll at each index refills keys, sites,
     * doors, contacts and history in place. Both sides must hold exactly five lists.
     */
    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.enabled = enabled;
        for (int i = 0; i < lists.size(); i++) {
            builder.lists.get(i).addAll(lists.get(i));
        }
        builder.strings = strings.clone();
        builder.residentManagedAccess = residentManagedAccess;
        builder.keyLacksRma = keyLacksRma;
        builder.synced = synced;
        return builder;
    }

    /** Throws InvalidProtocolBufferException when the bytes are not a valid message. */
    public static KeyPreferencesUpdate parseFrom(InputStream input) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(input);
        Builder builder = new Builder();
        while (true) {
            // A tag is the field number shifted left three bits, ORed with the wire type, and
            // readTag gives 0 at end of input. For example, 8 is field 1 as a varint, and 96, 104
            // and 112 are fields 12, 13 and 14.
            int tag = in.readTag();
            int field = tag >>> 3;
            if (tag == 0) {
                return builder.build();
            } else if (tag == 8) {
                builder.enabled = in.readBool();
            } else if (field >= 2 && field <= 6 && (tag & 7) == 2) {
                builder.lists.get(field - 2).add(in.readStringRequireUtf8());
            } else if (field >= 7 && field <= 11 && (tag & 7) == 2) {
                // Tag 58 is field 7, type 2, so it sets strings[0], the token. If the same field
                // number repeats, the last value wins.
                builder.strings[field - 7] = in.readStringRequireUtf8();
            } else if (tag == 96) {
                builder.residentManagedAccess = in.readBool();
            } else if (tag == 104) {
                builder.keyLacksRma = in.readBool();
            } else if (tag == 112) {
                builder.synced = in.readBool();
            } else if (!in.skipField(tag)) {
                return builder.build();
            }
        }
    }

    public void writeTo(OutputStream output) throws IOException {
        CodedOutputStream out = CodedOutputStream.newInstance(output);
        // Fields go out in ascending number order, and false or empty values are left out, so the
        // default instance writes no bytes at all.
        if (enabled) out.writeBool(1, true);
        for (int i = 0; i < lists.size(); i++) {
            for (String value : lists.get(i)) out.writeString(i + 2, value);
        }
        for (int i = 0; i < strings.length; i++) {
            // An empty string is skipped, and parseFrom reads its absence back as the same empty
            // default.
            if (!strings[i].isEmpty()) out.writeString(i + 7, strings[i]);
        }
        if (residentManagedAccess) out.writeBool(12, true);
        if (keyLacksRma) out.writeBool(13, true);
        if (synced) out.writeBool(14, true);
        // CodedOutputStream buffers its writes, and without flush they could stay unwritten.
        out.flush();
    }

    public static final class Builder {
        private boolean enabled;
        private final List<List<String>> lists = new ArrayList<>();
        private String[] strings = {"", "", "", "", ""};
        private boolean residentManagedAccess;
        private boolean keyLacksRma;
        private boolean synced;

        private Builder() {
            // The index order keys, sites, doors, contacts, history is what parseFrom, toBuilder
            // and the clear methods rely on.
            for (int i = 0; i < 5; i++) lists.add(new ArrayList<>());
        }

        public Builder setEnabled(boolean value) { enabled = value; return this; }
        public Builder clearKeys() { lists.get(0).clear(); return this; }
        public Builder clearSites() { lists.get(1).clear(); return this; }
        public Builder clearDoors() { lists.get(2).clear(); return this; }
        public Builder clearContacts() { lists.get(3).clear(); return this; }
        public Builder clearHistory() { lists.get(4).clear(); return this; }
        public Builder setToken(String value) { strings[0] = value; return this; }
        public Builder setRefreshToken(String value) { strings[1] = value; return this; }
        public Builder setUserId(String value) { strings[2] = value; return this; }
        public Builder setUserName(String value) { strings[3] = value; return this; }
        public Builder setSystemName(String value) { strings[4] = value; return this; }
        public Builder setKeyLacksRma(boolean value) { keyLacksRma = value; return this; }
        public Builder setSynced(boolean value) { synced = value; return this; }

        public KeyPreferencesUpdate build() {
            return new KeyPreferencesUpdate(this);
        }
    }
}
