/*
 * Reads a slice of the resource "/<filename>.vth" into data: it skips offs bytes and then reads
 * len bytes. When len is 0, a 3-byte little-endian length comes first. readByte and readInt then
 * consume data in order from pos. Any exception while loading is caught, leaving data null or
 * partly filled.
 */
import java.io.InputStream;

public final class ResourceData {
    int pos;
    public byte[] data;
    int length;

    protected ResourceData(String filename, int offs, int len) {
        this.pos = 0;
        this.length = len;
        try {
            InputStream is = this.getClass().getResourceAsStream(new StringBuffer().append("/").append(filename).append(".vth").toString());
            for (int skipped = 0; skipped < offs; ++skipped) {
                is.read();
            }
            if (len == 0) {
                int b0 = is.read() & 0xFF;
                int b1 = is.read() & 0xFF;
                // Bytes 10 00 01 give length 0x010010 = 65552.
                this.length = (is.read() & 0xFF) << 16 | b1 << 8 | b0;
            }
            this.data = new byte[this.length];
            for (int i = 0; i < this.length; ++i) {
                // Past the end of the stream read() returns -1, which is stored as 0xFF.
                this.data[i] = (byte) is.read();
            }
            is.close();
        } catch (Exception e) {
        }
    }

    public final byte readByte() {
        return this.data[this.pos++];
    }

    public final int readInt() {
        // Masking with 0xFF stops sign extension; bytes 01 02 03 04 give 0x04030201.
        int b0 = data[this.pos++] & 0xFF;
        int b1 = this.data[this.pos++] & 0xFF;
        int b2 = this.data[this.pos++] & 0xFF;
        int b3 = this.data[this.pos++] & 0xFF;
        return b3 << 24 | b2 << 16 | b1 << 8 | b0;
    }
}
