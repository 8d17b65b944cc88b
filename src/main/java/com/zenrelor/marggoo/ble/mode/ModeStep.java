/*
 * Describes one point in a lighting schedule: a time of day as an "HH:mm" string and four channel
 * levels. Steps compare by minutes since midnight, which is how Collections.sort in AutoModeInfo
 * orders them. clone copies all five fields into a new step.
 */
package com.zenrelor.marggoo.ble.mode;

import android.text.TextUtils;

import java.io.Serializable;

public class ModeStep implements Serializable, Comparable<ModeStep> {

    // 时间格式 18:23
    private String time;
    private int red;
    private int green;
    private int blue;
    private int white;

    /**
     * @return 当前时间数据经过的分钟数
     */
    private int minutesOfDay() {
        // Splits on the colon and converts, for example "18:23" to 18 * 60 + 23 = 1103. A null or
        // empty time counts as 0, the same as "00:00". Text without a colon, or with non-numeric
        // parts, throws.
        if(TextUtils.isEmpty(time))
            return 0;
        String[] ts = time.split(":");
        int hou = Integer.parseInt(ts[0]);
        int min = Integer.parseInt(ts[1]);
        return hou * 60 + min;
    }

    @Override
    public ModeStep clone(){
        ModeStep step = new ModeStep();
        step.setRed(red);
        step.setGreen(green);
        step.setBlue(blue);
        step.setWhite(white);
        step.setTime(time);
        return step;
    }

    @Override
    public int compareTo(ModeStep s) {
        // The result is negative when this step is earlier, for example "06:30" against "18:23"
        // gives 390 - 1103 = -713. Equal times compare as 0, and since Collections.sort is stable,
        // such steps keep their insertion order.
        return (minutesOfDay() - s.minutesOfDay());
    }

    // region getter setter
    public int getBlue() {
        return blue;
    }

    public int getGreen() {
        return green;
    }

    public int getRed() {
        return red;
    }

    public String getTime() {
        return time;
    }

    public int getWhite() {
        return white;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWhite(int white) {
        this.white = white;
    }

    @Override
    public String toString() {
        return "ModeInfo{" +
                ", red=" + red +
                ", green=" + green +
                ", blue=" + blue +
                ", white=" + white +
                ", time=" + time +
                '}';
    }

    //endregion
}
