/*
 * Holds two byte arrays and converts them to and from an ASN.1 SEQUENCE made of an INTEGER version
 * fixed at 0 followed by two OCTET STRINGs. Decoding goes through fromObject or the sequence
 * constructor, and encoding goes through toASN1Primitive. The arrays are cloned when the object is
 * built and again in each getter.
 */
package app.scanner.ui;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.util.Arrays;

public class ByteArrayPairSequence extends ASN1Object {
    public final byte[] firstBytes;
    public final byte[] secondBytes;

    public ByteArrayPairSequence(byte[] firstBytes, byte[] secondBytes) {
        this.firstBytes = Arrays.clone(firstBytes);
        this.secondBytes = Arrays.clone(secondBytes);
    }

    /**
     * Returns an already parsed instance as is and null for null. Any other input is handed to
     * ASN1Sequence.getInstance, which throws if it cannot be read as a sequence.
     */
    public static ByteArrayPairSequence fromObject(Object o) {
        if (o instanceof ByteArrayPairSequence) {
            return (ByteArrayPairSequence) o;
        }
        if (o != null) {
            return new ByteArrayPairSequence(ASN1Sequence.getInstance(o));
        }
        return null;
    }

    public ByteArrayPairSequence(ASN1Sequence sequence) {
        // Rejects every version but 0, so a sequence that starts with INTEGER 1 throws. Elements
        // after index 2 are not checked.
        if (!ASN1Integer.getInstance(sequence.getObjectAt(0)).getValue().equals(BigInteger.valueOf(0))) {
            throw new IllegalArgumentException("unknown version of sequence");
        }
        this.firstBytes = Arrays.clone(ASN1OctetString.getInstance(sequence.getObjectAt(1)).getOctets());
        this.secondBytes = Arrays.clone(ASN1OctetString.getInstance(sequence.getObjectAt(2)).getOctets());
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(0L));
        v.add(new DEROctetString(this.firstBytes));
        v.add(new DEROctetString(this.secondBytes));
        return new DERSequence(v);
    }

    public byte[] getFirstBytes() {
        return Arrays.clone(this.firstBytes);
    }

    public byte[] getSecondBytes() {
        return Arrays.clone(this.secondBytes);
    }
}
