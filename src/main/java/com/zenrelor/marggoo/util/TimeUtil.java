/*
 * Does 24-hour clock arithmetic on "HH:mm" strings for lighting schedules and debounces repeated
 * actions. Each time method splits its input at the colon, adds minutes to the minute field,
 * carries whole hours, wraps the hour modulo 24 and zero-pads both fields. Each debounce method
 * keeps its own last-accepted timestamp on the shared singleton, so callers must go through
 * getInstance to share that state.
 */
package com.zenrelor.marggoo.util;

import android.util.Log;

/**
 * 时间操作类
 */
public class TimeUtil {

    /**
     * Shared by all three debounce checks: a call within 500 ms of the last accepted one is
     * reported as fast.
     */
    private static long MIN_INTERVAL_MS = 500;
    private long lastClickTime;
    private TimeUtil(){ }

    public static TimeUtil getInstance(){
        // The holder class is initialized on first access, so the instance is created lazily, and
        // the JVM's class initialization makes that creation happen once.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static TimeUtil INSTANCE = new TimeUtil();
    }

    /**
     * 根据开始时间、渐变时间（小时）和照亮时长（小时）得到灯光结束时间
     * @param startTime 灯光开始照亮时间
     * @param slopeTime 渐变时间
     * @param duration 照亮时长
     * @return 灯光结束时间
     */
    public String getLightEndTimeByHours(String startTime, float slopeTime, int duration){
        // The input must contain a colon and numeric fields; otherwise the split indexing or
        // parseInt throws.
        String[] times = startTime.split(":");
        int hours = Integer.parseInt(times[0]);
        int mins = Integer.parseInt(times[1]);
        String hh,mm;
        // Slope hours are doubled and added as whole minutes. "01:03", 1.5, 5 gives 3 + 1 + 5 = 9,
        // so "09:03"; "01:03", 1.2, 5 gives 144 minutes more, so "08:27".
        int tmp = mins + (int)(slopeTime * 2 * 60.0f);
        int endHours = (tmp / 60 + hours + duration)  % 24;
        mins = tmp % 60;
        hh = endHours > 9 ? ( "" + endHours) : ("0" + endHours);
        mm = mins > 9 ? ("" + mins) : ("0" + mins);
        String time4 =  hh + ":" + mm;

        // Building the log line also calls addSlopeMinutes and addSlopeMinutesAndDurationHours, so
        // every call computes those values too.
        Log.i("TimeUtil", "getLightEndTime: ----->startTime(time1)= " + startTime
                + "， slopeTime = " + slopeTime + "， duration =" + duration
                + "， time2 =" +  addSlopeMinutes(startTime, slopeTime)
                + "， time3 =" +  addSlopeMinutesAndDurationHours(startTime, slopeTime, duration)
                + ", time4 = " + time4);

        return time4;
    }

    /**
     * 根据开始时间、渐变时间和持续时长（均为分钟）得到灯光结束时间
     * @param startTime 灯光开始照亮时间
     * @param slopeMin 渐变时间，分钟
     * @param duration 持续时长，分
     * @return 灯光结束时间
     */
    public String getLightEndTimeByMinutes(String startTime, int slopeMin, int duration){
        String[] times = startTime.split(":");
        int hours = Integer.parseInt(times[0]);
        int mins = Integer.parseInt(times[1]);
        String hh,mm;
        // Slope minutes are counted twice here. "22:50", 15, 40 gives 30 + 50 + 40 = 120 minutes,
        // so the hour is (2 + 22) % 24 = 0 and the result is 00:00.
        int endHours = (((slopeMin * 2)+ mins + duration) / 60 + hours) % 24;
        int endMinute = ((slopeMin * 2)+ mins + duration) % 60;
        hh = endHours > 9 ? ( "" + endHours) : ("0" + endHours);
        mm = endMinute > 9 ? ("" + endMinute) : ("0" + endMinute);

        String time4 =  hh + ":" + mm;

        Log.i("TimeUtil", "getLightEndTime: ----->startTime(time1)= " + startTime
                + "， slopeMin = " + slopeMin + "， durationMin =" + duration
                + "， time2 =" +  addMinutes(startTime, slopeMin)
                + "， time3 =" +  addSlopeAndDurationMinutes(startTime, slopeMin, duration)
                + ", time4 = " + time4);

        return time4;
    }

    public String addSlopeMinutesAndDurationHours(String time, float slopeHours, int duration){
        String[] times = time.split(":");
        int hours = Integer.parseInt(times[0]);
        int mins = Integer.parseInt(times[1]);
        // The slope is added once here and truncated to whole minutes. "23:07", 0.5, 3 gives 67
        // minutes, so the hour is (1 + 23 + 3) % 24 = 3 and the result is 03:07.
        int tmp = mins + (int)(slopeHours * 60.0f);
        String hh,mm;
        int endHours = ((tmp / 60)+ hours + duration) % 24;
        int endMinute = tmp % 60;
        hh = endHours > 9 ? ( "" + endHours) : ("0" + endHours);
        mm = endMinute > 9 ? ("" + endMinute) : ("0" + endMinute);

        return hh + ":" + mm;}

    public String addSlopeAndDurationMinutes(String time, int slopeMin, int duration){
        String[] times = time.split(":");
        int hours = Integer.parseInt(times[0]);
        int mins = Integer.parseInt(times[1]);
        // The start minutes are folded into slopeMin before the duration is added, so "10:45", 20,
        // 30 gives 95 minutes and the result is 11:35.
        slopeMin += mins;
        String hh,mm;
        int endHours = ((slopeMin + duration)/ 60 + hours) % 24;
        int endMinute = (slopeMin + duration) % 60;
        hh = endHours > 9 ? ( "" + endHours) : ("0" + endHours);
        mm = endMinute > 9 ? ("" + endMinute) : ("0" + endMinute);

        return hh + ":" + mm;
    }

    /**
     * 根据开始时间和渐变时间（小时，保留一位小数）得到新的时间
     * 例：5:00 + 1.5 得到 6:30
     * @param time 灯光开始照亮时间
     * @param slopeHour 渐变时间
     * @return 加上渐变时间后的时间
     */
    public String addSlopeMinutes(String time, float slopeHour){
        String[] times = time.split(":");
        int hours = Integer.parseInt(times[0]);
        int mins = Integer.parseInt(times[1]);
        // The cast drops fractional minutes. "23:40", 0.5 gives 70 minutes, so the hour is (1 +
        // 23) % 24 = 0 and the result is 00:10.
        int tmp = mins + (int)(slopeHour * 60.0f);
        String hh,mm;
        int endHours = (tmp / 60 + hours) % 24;
        int endMinute = tmp % 60;
        hh = endHours > 9 ? ( "" + endHours) : ("0" + endHours);
        mm = endMinute > 9 ? ("" + endMinute) : ("0" + endMinute);
        return hh + ":" + mm;
    }

    public String addMinutes(String time, int min){
        String[] times = time.split(":");
        int hours = Integer.parseInt(times[0]);
        int mins = Integer.parseInt(times[1]);
        // "08:55" plus 10 gives 65 minutes, which carries to 09:05.
        min += mins;
        String hh,mm;
        int endHours = (min / 60 + hours) % 24;
        int endMinute = min % 60;
        hh = endHours > 9 ? ( "" + endHours) : ("0" + endHours);
        mm = endMinute > 9 ? ("" + endMinute) : ("0" + endMinute);
        return hh + ":" + mm;
    }


    public boolean isFastClick() {
        long nowTime = System.currentTimeMillis();
        long diff = nowTime - lastClickTime;
        // A zero or negative difference, as when the clock has not advanced or has moved back,
        // counts as not fast. The first call sees lastClickTime 0 and is accepted.
        if (0 < diff && diff < MIN_INTERVAL_MS) {
            return true;
        }
        // Only accepted calls move the timestamp, so rapid repeated calls stay blocked until 500
        // ms after the last accepted call, not the last attempt.
        this.lastClickTime = nowTime;
        return false;
    }
    private long lastWriteHandsTime;
    public boolean isFastWriteHands() {
        long nowTime = System.currentTimeMillis();
        long diff = nowTime - lastWriteHandsTime;
        // Same rule as isFastClick, but with its own timestamp, so click throttling and write
        // throttling don't block each other.
        if (0 < diff && diff < MIN_INTERVAL_MS) {
            return true;
        }
        this.lastWriteHandsTime = nowTime;
        return false;
    }

    private long lastWriteAutoTime;
    public boolean isFastWriteAuto() {
        long nowTime = System.currentTimeMillis();
        long diff = nowTime - lastWriteAutoTime;
        if (0 < diff && diff < MIN_INTERVAL_MS) {
            return true;
        }
        this.lastWriteAutoTime = nowTime;
        return false;
    }

}
