/*
 * Identifies a mobile key by its Oid, with equality and hashing delegated to the Oid and a null
 * Oid allowed.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Oid;

public class MobileKeyIdentifier {

    private final Oid oid;

    public MobileKeyIdentifier(Oid oid) {
        this.oid = oid;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals a plain one.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        MobileKeyIdentifier that = (MobileKeyIdentifier) other;

        return !(oid != null ? !oid.equals(that.oid) : that.oid != null);

    }

    @Override
    public int hashCode() {
        return oid != null ? oid.hashCode() : 0;
    }

    public Oid oid() {
        return oid;
    }

    @Override
    public String toString() {
        return "MobileKeyIdentifier{" + "oid='" + oid + '\'' + '}';
    }

    /**
     * Needs a non-null oid, unlike equals and hashCode.
     */
    public String value() {
        return oid.dataAsHex();
    }

}
