package encoding;

import asn.AsnObject;
import asn.DerEncodingWrapper;

import org.bouncycastle.asn1.d_2;

public abstract class DerEncoder {
    /**
     * Any failure, including in building the wrapper, returns null instead of throwing. Callers
     * must check for null.
     */
    public static byte[] encodeToDer(AsnObject asnTree, d_2 type) {
        try {
            return encodeDerObject(new DerEncodingWrapper(asnTree, type));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Follows the same null-on-failure rule and always requests DER form.
     */
    public static byte[] encodeDerObject(DerEncodingWrapper derObject) {
        try {
            return derObject.getEncoded("DER");
        } catch (Exception e) {
            return null;
        }
    }
}
