/*
 * Lets a raw byte array act as a Bouncy Castle RecipientId. Wrappers compare and hash by array
 * content, so two wrappers over equal bytes are interchangeable as keys.
 */
package app.scanner.ui;

import org.bouncycastle.cms.RecipientId;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.util.Arrays;

public class ByteArrayWrapper extends RecipientId {
    public byte[] bytes;

    public ByteArrayWrapper(byte[] bytes) {
        super(1);
        this.bytes = bytes;
    }

    @Override
    public Object clone() {
        // The clone holds the same array reference, so later edits to that array's contents show
        // through both wrappers.
        return new ByteArrayWrapper(this.bytes);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ByteArrayWrapper)) {
            return false;
        }
        // Arrays.areEqual compares element by element, so separate arrays with the same bytes are
        // equal.
        return Arrays.areEqual(this.bytes, ((ByteArrayWrapper) obj).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.bytes);
    }

    /**
     * Matches a raw byte[] by Arrays.areEqual, or a RecipientInformation whose value equals this
     * wrapper.
     */
    @Override
    public boolean match(Object obj) {
        if (obj instanceof byte[]) {
            return Arrays.areEqual(this.bytes, (byte[]) obj);
        }
        if (!(obj instanceof RecipientInformation)) {
            return false;
        }
        return ((RecipientInformation) obj).getRID().equals(this);
    }
}
