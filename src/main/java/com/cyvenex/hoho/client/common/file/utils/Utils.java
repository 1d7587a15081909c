/*
 * Static helpers for quiet closing, empty-string checks, filling a byte array from a stream, and
 * reading or writing big-endian 16- and 32-bit integers at an offset in a byte array.
 */
package com.cyvenex.hoho.client.common.file.utils;

import java.io.Closeable;
import java.io.InputStream;

public class Utils {


    /**
     * Closes a possibly null resource and swallows any exception thrown by close.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public static boolean isEmpty(String str) {
        return null == str || "".equals(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * The cast to short keeps only the low 16 bits, so the sign-extended high byte cannot leak;
     * bytes FF 10 give 0xFF10, which the mask returns as 65296.
     */
    public static int getUnsignedShort(byte[] value, int offset) {
        int combined = (((value[offset]) << 8) | value[offset + 1] & 0xff);
        short s = (short) combined;
        return s & 0xFFFF;
    }

    public static void setShort(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >>> 8);
        bytes[offset + 1] = (byte) value;
    }

    /**
     * Loops because one read may return fewer bytes than asked; end of stream before the array is
     * full, or any I/O failure, comes out as a RuntimeException.
     */
    public static void read(InputStream in, byte[] bytes) {
        int offset = 0;
        try {
            while (offset < bytes.length) {
                int count = in.read(bytes, offset, bytes.length - offset);
                if (count < 0) {
                    throw new RuntimeException("read error! count:" + count);
                }
                offset += count;
            }
        } catch (Exception e) {
            throw new RuntimeException("read error!", e);
        }
    }

    /**
     * Big-endian: bytes 01 02 03 04 at offset give 0x01020304, the layout setInt writes back.
     */
    public static int getInt(byte[] bytes, int offset) {
        int value = (bytes[offset] & 0xff) << 24;
        value |= (bytes[offset + 1] & 0xff) << 16;
        value |= (bytes[offset + 2] & 0xff) << 8;
        value |= (bytes[offset + 3] & 0xff);
        return value;
    }

    public static void setInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }

}
