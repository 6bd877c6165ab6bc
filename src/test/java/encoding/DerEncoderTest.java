/*
 * Encodes an RSA algorithm identifier and an integer key through DerEncoder, then parses the bytes
 * back with Bouncy Castle's SubjectPublicKeyInfo, checking the algorithm, the key value and that
 * re-encoding as DER gives exactly the same bytes. A null object yields null instead of an
 * exception.
 */
package encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.Test;

public class DerEncoderTest {

    @Test
    public void encodesAKeyInfoThatParsesBackAndGivesNullOnFailure() throws Exception {
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
        byte[] der = DerEncoder.encodeToDer(algorithm, new ASN1Integer(65537));

        SubjectPublicKeyInfo parsed = SubjectPublicKeyInfo.getInstance(der);
        assertEquals(algorithm, parsed.getAlgorithm());
        assertEquals(new ASN1Integer(65537), parsed.parsePublicKey());
        // Equal bytes after re-encoding show the output is already in DER form, not just some
        // encoding that parses.
        assertArrayEquals(der, parsed.getEncoded("DER"));
        assertNull(DerEncoder.encodeDerObject(null));
    }
}
