// Stand-in for Telescope's ByteUtils (com.ali.telescope, not served): big-endian numbers to bytes, and joining byte arrays.
package com.ali.telescope.util;

public class ByteUtils {

    public static byte[] toBytes(long value) {
        byte[] b = new byte[8];
        for (int i = 7; i >= 0; i--, value >>>= 8) b[i] = (byte) value;
        return b;
    }

    public static byte[] concat(byte[]... parts) {
        int size = 0;
        for (byte[] p : parts) size += p.length;
        byte[] out = new byte[size];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, at, p.length);
            at += p.length;
        }
        return out;
    }
}
