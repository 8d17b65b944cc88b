/*
 * Converts between byte arrays and uppercase hexadecimal text, two characters per byte; for
 * even-length hex input, toHexString and hexToBytes undo each other.
 */
package com.zenrelor.marggoo.util;

import java.util.Formatter;

public class HexUtil {
    /**Byte[]转化为十六进制字符串*/
    public static String toHexString(byte[] b) {
        Formatter f = new Formatter(new StringBuilder(2 * b.length));
        for (byte b0 : b) {
            // %02x pads each byte to two digits and prints a negative byte as its unsigned value,
            // so -1 gives "ff", which becomes "FF" after the uppercase step.
            f.format("%02x", b0);
        }

       return f.toString().toUpperCase();
    }
    //十六进制字符转换为对应数值
    private static byte hexCharToByte(char hexChar) {
        return (byte) "0123456789ABCDEF".indexOf(hexChar);
    }
    /**十六进制字符串转换为Byte[]*/
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < d.length; i++) {
            int pos = i * 2;
            // The high nibble comes from the even position and the low nibble from the odd one, so
            // "0A1F" gives 0x0A, 0x1F; a trailing odd character is never read.
            d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
        }
        return d;
    }
}
