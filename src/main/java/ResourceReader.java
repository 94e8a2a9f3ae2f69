/*
 * Loads one slice of the resource /name.vth into memory. It skips offset bytes, takes size bytes,
 * or reads the length from the stream when size is 0. readInt, readString and readByte then
 * consume data sequentially through the shared readPos cursor. Any failure while loading is
 * swallowed, which can leave data null or zero-filled.
 */
import java.io.InputStream;

public final class ResourceReader {
    public byte[] data;
    int           readPos = 0;
    int           size;

    protected ResourceReader(String name, int offset, int size) {
        super();
        this.size = size;
        try {
            InputStream stream = this.getClass().getResourceAsStream(new StringBuffer().append("/").append(name)
                                                                         .append(".vth").toString());
            for(int skipped = 0; skipped < offset; ++skipped) {
                stream.read();
            }
            // A size of 0 means the 24-bit little-endian length is stored in the stream
            if(size == 0) {
                int low = (stream.read() & 255);
                // For example, the stored bytes 0x10 0x02 0x00 give a length of 0x0210, which is
                // 528.
                this.size = (0 | (stream.read() & 255) << 8 | low) | (stream.read() & 255) << 16;
            }
            this.data = new byte[this.size];
            int index;
            for(index = 0; index < this.size; ++index) {
                this.data[index] = ((byte)stream.read());
            }
            stream.close();
        }
        catch(Exception e) {
        }
    }

    /**
     * Reads four bytes, least significant first. For example, 01 00 00 00 gives 1 and FF FF FF FF
     * gives -1.
     */
    public final int readInt() {
        int low = (this.data[this.readPos++] & 255);
        int value = (0 | (this.data[this.readPos++] & 255) << 8 | low) | (this.data[this.readPos++] & 255)
                   << 16;
        return value | (this.data[this.readPos++] & 255) << 24;
    }

    public final String readString() {
        String result = "";
        int value;
        do {
            // A stored 0 ends the string. A stored 0xBE becomes 255-190=65, which is 'A'.
            value = (this.data[this.readPos++] & 255);
            if(value != 0) {
                // Characters are stored inverted; a decoded 0 also ends the string
                value = (char)(255 - (value & 255));
                result = new StringBuffer().append(result).append(((char)value)).toString();
            }
        }
        while(value != 0);

        return result;
    }

    /**
     * Returns the raw signed byte, so stored values above 127 come back negative.
     */
    public final byte readByte() {
        return this.data[this.readPos++];
    }
}
