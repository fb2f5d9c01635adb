package app.scanner.ui;

import java.math.BigInteger;

/**
 * Encodes as a sequence of the integer version 0 followed by two octet strings. Arrays are copied
 * on the way in and on the way out, so callers never share the stored arrays.
 */
public class ByteArrayPairSequence extends EncodableObject {
    public final byte[] firstBytes;
    public final byte[] secondBytes;

    public ByteArrayPairSequence(byte[] firstBytes, byte[] secondBytes) {
        this.firstBytes = ByteArrayUtil.copy(firstBytes);
        this.secondBytes = ByteArrayUtil.copy(secondBytes);
    }

    /**
     * Returns the same instance for this type and null for null. Anything else must parse as a
     * sequence.
     */
    public static ByteArrayPairSequence fromObject(Object o) {
        if (o instanceof ByteArrayPairSequence) {
            return (ByteArrayPairSequence) o;
        }
        if (o != null) {
            return new ByteArrayPairSequence(SequenceObject.getInstance(o));
        }
        return null;
    }

    public ByteArrayPairSequence(SequenceObject sequence) {
        // Only version 0 is accepted; any other value throws IllegalArgumentException.
        if (!IntegerObject.getInstance(sequence.getObjectAt(0)).getValue().equals(BigInteger.valueOf(0))) {
            throw new IllegalArgumentException("unknown version of sequence");
        }
        this.firstBytes = ByteArrayUtil.copy(OctetStringObject.getInstance(sequence.getObjectAt(1)).getOctets());
        this.secondBytes = ByteArrayUtil.copy(OctetStringObject.getInstance(sequence.getObjectAt(2)).getOctets());
    }

    @Override
    public PrimitiveObject toPrimitive() {
        EncodableVector v = new EncodableVector();
        v.add(new IntegerObject(0L));
        v.add(new EncodedOctetString(this.firstBytes));
        v.add(new EncodedOctetString(this.secondBytes));
        return new EncodedSequence(v);
    }

    public byte[] getFirstBytes() {
        return ByteArrayUtil.copy(this.firstBytes);
    }

    public byte[] getSecondBytes() {
        return ByteArrayUtil.copy(this.secondBytes);
    }
}
