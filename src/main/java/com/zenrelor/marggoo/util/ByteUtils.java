/*
 * Byte helpers: an unsigned byte value, and an int's low bytes with the most significant first,
 * for example 0x1234 with length 2 gives 0x12, 0x34.
 */
package com.zenrelor.marggoo.util;

public class ByteUtils {

    public static int toUnsignedInt(byte b) {
        return b & 0xFF;
    }

    public static byte[] intToBytes(int dataInt, int length) {
        byte[] ret = new byte[length];
        for (int i = 0; i < length; i++) {
            ret[i] = (byte) ((dataInt >> (length - i - 1) * 8) & 0xff);
        }
        return ret;
    }

    public static String intToHex(int val, int length) {
        return HexUtil.toHexString(intToBytes(val, length));
    }
}
