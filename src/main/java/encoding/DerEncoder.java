/*
 * Builds an X.509 SubjectPublicKeyInfo from an algorithm identifier and an ASN.1 value and returns
 * its DER bytes, with encodeToDer delegating to encodeDerObject.
 */
package encoding;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public abstract class DerEncoder {
    public static byte[] encodeToDer(AlgorithmIdentifier asnTree, ASN1Encodable type) {
        try {
            return encodeDerObject(new SubjectPublicKeyInfo(asnTree, type));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any failure in building or encoding yields null instead of an exception, so callers must
     * check for null.
     */
    public static byte[] encodeDerObject(SubjectPublicKeyInfo derObject) {
        try {
            return derObject.getEncoded("DER");
        } catch (Exception e) {
            return null;
        }
    }
}
