/*
 * Reads a PDFBox RandomAccessRead through the InputStream interface while keeping its own
 * position. Every operation first seeks the source to that position. Other code can therefore move
 * the source between calls without shifting where this stream reads next.
 */
package app.scanner.ui;

import java.io.IOException;
import java.io.InputStream;

import com.tom_roush.pdfbox.io.RandomAccessRead;

public class SeekableInputStream extends InputStream {
    public final RandomAccessRead source;
    public long position = 0;

    public SeekableInputStream(RandomAccessRead source) {
        this.source = source;
    }

    public void syncPosition() throws IOException {
        this.source.seek(this.position);
    }

    @Override
    public int available() throws IOException {
        syncPosition();
        long length = this.source.length() - this.source.getPosition();
        // A remaining length beyond int range is reported as Integer.MAX_VALUE.
        if (length > 2147483647L) {
            return Integer.MAX_VALUE;
        }
        return (int) length;
    }

    @Override
    public int read() throws IOException {
        syncPosition();
        // At the end of the source, -1 is returned and position stays unchanged.
        if (this.source.isEOF()) {
            return -1;
        }
        int read = this.source.read();
        this.position++;
        return read;
    }

    @Override
    public long skip(long n) throws IOException {
        syncPosition();
        // Seeks to position plus n and returns n as requested, without comparing it to the
        // remaining length.
        this.source.seek(this.position + n);
        this.position += n;
        return n;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        syncPosition();
        if (this.source.isEOF()) {
            return -1;
        }
        int read = this.source.read(buffer, offset, length);
        // Advances by the count the source reports, so a short read moves the position only that
        // far.
        this.position += (long) read;
        return read;
    }
}
