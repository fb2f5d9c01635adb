/*
 * Buffers input into 4-byte blocks for a Bouncy Castle Digest, and leaves the per-block work, the
 * length encoding and the final output to subclasses. update and updateByte share buffer,
 * bufferPos and byteCount. Bytes fill buffer until it holds four, then processBlock runs and the
 * position returns to zero. finish appends one 0x80 byte, then zero bytes up to the next 4-byte
 * boundary, and then hands the bit length taken before padding to processLength and calls
 * processFinalBlock.
 */
package app.scanner.ui;

import org.bouncycastle.crypto.Digest;

abstract public class BlockDigest implements Digest {
    public final byte[] buffer = new byte[4];
    public long byteCount;
    public int bufferPos = 0;

    @Override
    public void update(byte[] input, int offset, int length) {
        // A negative length is treated as zero, so nothing is read or counted.
        int max = Math.max(0, length);
        int offset_step = 0;
        // Example: with bufferPos 3 and length 10, one byte completes the buffer and is processed.
        // Blocks at steps 1 and 5 go straight to processBlock, and step 9 is buffered. That leaves
        // bufferPos 1 and adds 10 to byteCount.
        if (bufferPos != 0) {
            int offset_step2 = offset_step;
            while (offset_step2 < max) {
                byte[] block = buffer;
                int position = bufferPos;
                bufferPos = position + 1;
                block[position] = input[offset + offset_step2];
                offset_step2++;
                if (bufferPos == 4) {
                    processBlock(block, 0);
                    bufferPos = 0;
                    break;
                }
            }
            offset_step = offset_step2;
        }
        // whole 4-byte blocks are processed straight from the input
        int blockEnd = ((max - offset_step) & ~3) + offset_step;
        while (offset_step < blockEnd) {
            processBlock(input, offset + offset_step);
            offset_step += 4;
        }
        while (offset_step < max) {
            byte[] block = buffer;
            int position = bufferPos;
            bufferPos = position + 1;
            block[position] = input[offset_step + offset];
            offset_step++;
        }
        byteCount += (long) max;
    }

    public void finish() {
        // This is taken before padding, so the appended bytes, which updateByte also counts, stay
        // out of the encoded length.
        long bitLength = this.byteCount << 3;
        updateByte(Byte.MIN_VALUE);
        while (bufferPos != 0) {
            updateByte((byte) 0);
        }
        processLength(bitLength);
        processFinalBlock();
    }

    public void reset() {
        byteCount = 0;
        bufferPos = 0;
        int index = 0;
        while (true) {
            byte[] block = buffer;
            if (index < block.length) {
                block[index] = 0;
                index++;
            } else {
                return;
            }
        }
    }

    abstract public void processBlock(byte[] block, int offset);

    abstract public void processFinalBlock();

    abstract public void processLength(long bitLength);

    public void updateByte(byte b) {
        byte[] block = buffer;
        int position = bufferPos;
        int next = position + 1;
        bufferPos = next;
        block[position] = b;
        if (next == block.length) {
            processBlock(block, 0);
            bufferPos = 0;
        }
        byteCount++;
    }
}
