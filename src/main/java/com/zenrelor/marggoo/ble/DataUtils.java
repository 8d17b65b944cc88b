/*
 * Builds the byte frames the app sends to the light device and offers small string helpers for
 * logging and hex checks. Each frame builder appends hex text fields to a StringBuffer, starting
 * with the FF55 header and a type byte and ending with FF. It then turns the hex text into bytes
 * and logs both forms.
 */
package com.zenrelor.marggoo.ble;

import android.util.Log;

import app.kit.ble.util.HexUtils;
import app.kit.common.time.TimeFormatter;

import com.zenrelor.marggoo.ble.mode.AutoModeInfo;
import com.zenrelor.marggoo.ble.mode.ModeStep;
import com.zenrelor.marggoo.util.ByteUtils;
import com.zenrelor.marggoo.util.HexUtil;

import java.util.List;

public class DataUtils {

    /**
     * Returns the constant "FF"; neither argument affects the result.
     */
    public static String getPlaceholder(String timeStr, int length) {
        return "FF";
    }

    /**
     * Prints bytes as signed decimals, so 0xFF appears as -1: {0xFF, 0x55} gives "[-1, 85]".
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "[]";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        for (int i = 0; i < bytes.length; i++) {
            buffer.append(i == bytes.length - 1 ? bytes[i] + "]" : bytes[i] + ", ");
        }
        return buffer.toString();
    }

    /**
     * 与设备交互时：
     * 1. 每个字节之间不需要任何分隔符
     * <p>
     * [0xFF55][0x02][n][step_i][0xFF]
     * <p>
     * step_i = hour, minutes, second, r, g, b, w
     */
    public static byte[] getAutoModeBytes(AutoModeInfo modeInfo) {
        // Frame length is 3 + 7 per step + 1 bytes, one byte per field as in the layout above; two
        // steps give 18 bytes.
        List<ModeStep> steps = modeInfo.getModeSteps();
        StringBuffer buffer = new StringBuffer();
        // 帧头
        buffer.append("FF55");
        // 类型
        buffer.append("02");
        // 步骤数量，占8位
        buffer.append(ByteUtils.intToHex(steps.size(), 1));
        for (int i = 0; i < steps.size(); i++) {
            ModeStep step = steps.get(i);
            // getTime must hold hour and minute separated by a colon, so "08:30" gives hour 8 and
            // minute 30. Text without a colon, or with non-digits, throws from the array index or
            // from parseInt.
            String[] timeArry = step.getTime().split(":");
            // 23 59 59
            String hour = ByteUtils.intToHex(Integer.parseInt(timeArry[0]), 1);
            String minutes = ByteUtils.intToHex(Integer.parseInt(timeArry[1]), 1);
            // The seconds byte is always 00, so only the step's hour and minute reach the device.
            buffer.append(hour).append(minutes).append("00");
            buffer.append(ByteUtils.intToHex(step.getRed(), 1));
            buffer.append(ByteUtils.intToHex(step.getGreen(), 1));
            buffer.append(ByteUtils.intToHex(step.getBlue(), 1));
            buffer.append(ByteUtils.intToHex(step.getWhite(), 1));
        }
        // 结尾
        buffer.append("FF");

        String hex = buffer.toString();

        byte[] bytes = HexUtils.decodeHex(hex.toCharArray());
        Log.i("DataUtils", "getAutoModeBytes: -----> hexStr = " + hex + ", bytes = " + bytesToString(bytes));
        return bytes;
    }

    /**
     * 预览时不需要传递时间
     */
    public static byte[] getPreviewBytes(ModeStep step, int selectedLedPort) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("FF55")
                // 类型
                .append("20");
        // Port value 24 is sent as the byte FF, not 0x18; every other port is sent as its own
        // value. The frame is 9 bytes: header, type 0x20, port, red, green, blue, white, end.
        if (selectedLedPort == 24) {
            buffer.append("FF");
        } else {
            buffer.append(ByteUtils.intToHex(selectedLedPort, 1));
        }
        buffer.append(ByteUtils.intToHex(step.getRed(), 1))
                .append(ByteUtils.intToHex(step.getGreen(), 1))
                .append(ByteUtils.intToHex(step.getBlue(), 1))
                .append(ByteUtils.intToHex(step.getWhite(), 1))
                // 结尾
                .append("FF");

        String hex = buffer.toString();
        byte[] bytes = HexUtils.decodeHex(hex.toCharArray());
        Log.i("DataUtils", "getPreviewBytes: -----> hexStr = " + hex + ", bytes = " + bytesToString(bytes));
        return bytes;
    }

    /**
     * 设置设备时间
     * [0xFF][0x55][0x10][hour][min][sec][0xFF]
     */
    public static byte[] getSettingTimeBytes() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("FF55")
                .append("10");
        // The split relies on the formatter putting hour before minute with a colon between them.
        // Seconds are always sent as 00, so the device clock is set to the start of the current
        // minute.
        String hm = TimeFormatter.formatHourMinute(System.currentTimeMillis());

        String[] array = hm.split(":");

        String hour = ByteUtils.intToHex(Integer.parseInt(array[0]), 1);
        String min = ByteUtils.intToHex(Integer.parseInt(array[1]), 1);
        // 秒传"00"
        buffer.append(hour).append(min).append("00");
        // 结尾
        buffer.append("FF");
        String hex = buffer.toString();

        // Uses HexUtil.hexToBytes here, while the other builders use HexUtils.decodeHex. The
        // 7-byte frame is header, type 0x10, hour, minute, seconds, end.
        byte[] bytes = HexUtil.hexToBytes(hex);
        Log.i("DataUtils", "getSettingTimeHex: -----> hm= " + hm + ", hex = " + hex + ", bs = " + bytesToString(bytes));
        return bytes;
    }

    /**
     * text written count times in a row: repeat("01", 4) gives "01010101".
     */
    public static String repeat(String text, int count) {
        StringBuilder builder = new StringBuilder();
        // A count of zero or less appends nothing and returns an empty string.
        for (int i = 0; i < count; i++) {
            builder.append(text);
        }
        return builder.toString();
    }

    /**
     * 检测是否是16进制字符串
     */
    public static boolean isHexString(String text) {
        if (text == null) {
            return false;
        }
        char[] charArry = text.toCharArray();
        // Odd length is rejected because two hex digits make one byte. An empty string passes,
        // since it has no invalid character, and both upper- and lower-case A-F are accepted.
        if ((charArry.length & 1) != 0) {
            return false;
        }
        for (int i = 0; i < charArry.length; i++) {
            char c = charArry[i];
            if (!(c >= '0' && c <= '9') && !(c >= 'A' && c <= 'F') && !(c >= 'a' && c <= 'f')) {
                return false;
            }
        }
        return true;
    }
}
