/*
 * Deflate-compresses a string or byte array into a new byte array with default Deflater settings.
 * The static field a holds the compressed length from the most recent byte-array call; it is
 * shared and reset on each call, so overlapping calls overwrite it. Null or empty input returns
 * null.
 */
package com.umeng.onlineconfig.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class d_2 {

    public static int a = 0;

    /**
     * 压缩字符串
     */
    public static byte[] a(String str, String encoding) throws IOException {
        byte[] out = null;
        // The string is encoded and compressed only when f_2.a(str) returns false; otherwise null
        // is returned.
        if (!f_2.a(str)) {
            byte[] buffer = str.getBytes(encoding);
            return a(buffer);
        }
        return out;
    }

    /**
     * Deflate 压缩
     */
    public static byte[] a(byte[] data) throws IOException {
        byte[] output = null;
        // Null or zero-length input returns null without resetting a.
        if (null != data && data.length > 0) {
            Deflater compresser = new Deflater();
            compresser.setInput(data);
            compresser.finish();
            ByteArrayOutputStream bos = null;
            byte buf[] = new byte[8192];
            // Reset before the loop so that a ends as the sum of all deflate outputs, which equals
            // the final array length.
            a = 0;
            try {
                bos = new ByteArrayOutputStream();
                // Drains the compressor in chunks of up to 8192 bytes, e.g. a 20000-byte result
                // arrives as 8192, 8192 and 3616.
                while (!compresser.finished()) {
                    int i = compresser.deflate(buf);
                    a += i;
                    bos.write(buf, 0, i);
                }
                // Frees the Deflater's native zlib memory once all output has been read.
                compresser.end();
            } finally {
                if (null != bos) {
                    bos.close();
                }
            }
            // ByteArrayOutputStream.close has no effect, so the buffered bytes can still be read
            // after the finally block.
            output = bos.toByteArray();
        }
        return output;
    }
}
