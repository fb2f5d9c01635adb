package app.scanner.ui;

public class ByteArrayWrapper extends ValueNode {
    public byte[] bytes;

    public ByteArrayWrapper(byte[] bytes) {
        super(1);
        this.bytes = bytes;
    }

    /**
     * The clone shares the same byte array, so writes through one are seen by the other.
     */
    @Override
    public Object clone() {
        return new ByteArrayWrapper(this.bytes);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ByteArrayWrapper)) {
            return false;
        }
        return ByteUtils.areEqual(this.bytes, ((ByteArrayWrapper) obj).bytes);
    }

    @Override
    public int hashCode() {
        return ByteUtils.hash(this.bytes);
    }

    /**
     * Matches a raw byte[] by ByteUtils.areEqual, or a ValueHolder whose value equals this
     * wrapper.
     */
    @Override
    public boolean matches(Object obj) {
        if (obj instanceof byte[]) {
            return ByteUtils.areEqual(this.bytes, (byte[]) obj);
        }
        if (!(obj instanceof ValueHolder)) {
            return false;
        }
        return ((ValueHolder) obj).getValue().equals(this);
    }
}
