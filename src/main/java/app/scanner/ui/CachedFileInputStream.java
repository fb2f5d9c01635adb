/*
 * Reads a file through a cache of fixed-size blocks for both InputStream callers and PDFBox's
 * RandomAccessRead. seek finds the block that holds a position in an access-ordered map, or reads
 * it from the file, and makes it the current block. read, skip and rewind move blockPos inside
 * that block and call seek again once blockPos reaches the block end. position and length are
 * absolute file offsets, and currentBlockStart plus blockPos locates position within the file.
 */
package app.scanner.ui;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Map;

import com.tom_roush.pdfbox.io.RandomAccessRead;

public class CachedFileInputStream extends InputStream implements RandomAccessRead {
    public final Map<Long, byte[]> blockCache;
    public final RandomAccessFile file;
    public final long length;
    /**
     * cacheShift 12 gives blockSize 4096 and a blockMask that clears the low 12 bits. All three
     * are computed once, in this order, at initialization, so changing cacheShift later leaves the
     * other two unchanged.
     */
    public int cacheShift = 12;
    public int blockSize = (1 << this.cacheShift);
    public long blockMask = (-1 << this.cacheShift);
    public int maxCachedBlocks = 1000;
    public byte[] spareBuffer = null;
    public long currentBlockStart = -1;
    public byte[] currentBlock = new byte[this.blockSize];
    public int blockPos = 0;
    public long position = 0;
    public File tempFile;
    public boolean closed;

    public CachedFileInputStream(File file) throws IOException {
        // The third argument true makes the map access-ordered, so get moves a block to the end
        // and the eldest entry is the least recently used block.
        this.blockCache = new LinkedHashMap<Long, byte[]>(this.maxCachedBlocks, 0.75f, true) {

            @Override
            public boolean removeEldestEntry(Map.Entry<Long, byte[]> eldest) {
                // Eviction happens only after a put pushes the size past maxCachedBlocks, for
                // example on the 1001st distinct block.
                boolean remove = size() > CachedFileInputStream.this.maxCachedBlocks;
                if (remove) {
                    // keep the evicted buffer so readBlock() can reuse it
                    byte[] val = eldest.getValue();
                    CachedFileInputStream.this.spareBuffer = val;
                }
                return remove;
            }
        };
        this.file = new RandomAccessFile(file, "r");
        this.length = file.length();
        // Loads block 0 so that currentBlock holds file data before the first read.
        seek(0);
    }

    @Override
    public int available() throws IOException {
        return (int) Math.min(this.length - this.position, 2147483647L);
    }

    @Override
    public byte[] readFully(int size) throws IOException {
        byte[] buffer = new byte[size];
        int bytes = 0;
        // read stops at a block boundary, so this loops until size bytes are filled. Reaching end
        // of file first throws EOFException.
        while (bytes < size) {
            int count = read(buffer, bytes, size - bytes);
            if (count < 0) {
                throw new EOFException();
            }
            bytes += count;
        }
        return buffer;
    }

    @Override
    public void close() throws IOException {
        this.file.close();
        deleteTempFile();
        this.blockCache.clear();
        this.closed = true;
    }

    @Override
    public boolean isEOF() throws IOException {
        return peek() == -1;
    }

    @Override
    public long getPosition() {
        return this.position;
    }

    public final void deleteTempFile() {
        if (this.tempFile != null) {
            this.tempFile.delete();
        }
    }

    /**
     * Fills up to blockSize bytes from the file's current offset. Near end of file, the tail of
     * the buffer keeps whatever it held before, which the read methods skip by checking length.
     */
    public final byte[] readBlock() throws IOException {
        byte[] buffer;
        if (this.spareBuffer != null) {
            buffer = this.spareBuffer;
            this.spareBuffer = null;
        } else {
            buffer = new byte[this.blockSize];
        }
        int read = 0;
        while (read < this.blockSize) {
            int readBytes = this.file.read(buffer, read, this.blockSize - read);
            if (readBytes < 0) {
                break;
            }
            read += readBytes;
        }
        return buffer;
    }

    @Override
    public boolean isClosed() {
        return this.closed;
    }

    @Override
    public long length() throws IOException {
        return this.length;
    }

    @Override
    public int peek() throws IOException {
        int value = read();
        if (value != -1) {
            rewind(1);
        }
        return value;
    }

    @Override
    public int read() throws IOException {
        if (this.position >= this.length) {
            return -1;
        }
        // blockPos equals blockSize right after the last byte of a block is read. Seeking to the
        // same position then loads the next block.
        if (this.blockPos == this.blockSize) {
            seek(this.position);
        }
        this.position += (long) 1;
        byte[] bArr = this.currentBlock;
        int i = this.blockPos;
        this.blockPos = i + 1;
        return bArr[i] & 255;
    }

    @Override
    public void seek(long newPosition) throws IOException {
        // For example, newPosition 10000 gives blockStart 8192 and blockPos 1808.
        long blockStart = newPosition & this.blockMask;
        if (blockStart != this.currentBlockStart) {
            byte[] block = this.blockCache.get(Long.valueOf(blockStart));
            if (block == null) {
                this.file.seek(blockStart);
                block = readBlock();
                this.blockCache.put(Long.valueOf(blockStart), block);
            }
            this.currentBlockStart = blockStart;
            this.currentBlock = block;
        }
        this.blockPos = (int) (newPosition - this.currentBlockStart);
        this.position = newPosition;
    }

    @Override
    public long skip(long n) throws IOException {
        // Clamps n to the bytes left, so position cannot pass length.
        if (this.length - this.position < n) {
            n = this.length - this.position;
        }
        // Stays in the current block when the move ends at or before the block end. For example,
        // blockPos 4000 plus n 96 gives blockPos 4096, which the next read turns into a seek. Any
        // other move loads the target block through seek.
        if (n >= ((long) this.blockSize) || ((long) this.blockPos) + n > ((long) this.blockSize)) {
            seek(this.position + n);
        } else {
            this.blockPos = (int) (((long) this.blockPos) + n);
            this.position += n;
        }
        return n;
    }

    @Override
    public void rewind(int count) throws IOException {
        seek(getPosition() - ((long) count));
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        if (this.position >= this.length) {
            return -1;
        }
        if (this.blockPos == this.blockSize) {
            seek(this.position);
        }
        // Copies at most up to the end of the current block, so one call never spans two blocks.
        int len2 = Math.min(this.blockSize - this.blockPos, len);
        // Near end of file the copy is also limited to the bytes left. For example, length 5000 at
        // position 4096 returns at most 904.
        if (this.length - this.position < ((long) this.blockSize)) {
            len2 = Math.min(len2, (int) (this.length - this.position));
        }
        System.arraycopy(this.currentBlock, this.blockPos, buffer, off, len2);
        this.blockPos += len2;
        this.position += (long) len2;
        return len2;
    }
}
