/*
 * Fixed option values; here four durations in half-hour steps.
 */
package com.zenrelor.marggoo.util;

public class DayTimeOptions {
    /** 渐变时间，小时，保留一位小数 */
    public static final float[] SLOPE_HOURS = {0.5f, 1.0f, 1.5f, 2.0f};
}
