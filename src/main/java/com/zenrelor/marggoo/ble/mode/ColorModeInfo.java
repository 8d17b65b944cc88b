/*
 * Stores one fixed-colour lighting mode: the inherited name plus six integer values, red, green,
 * blue, white, light and ct, with plain getters and setters. clone builds a new instance field by
 * field rather than calling Object.clone, so the copy shares nothing mutable with the original.
 * toString lists all seven values for logging.
 */
package com.zenrelor.marggoo.ble.mode;

import com.zenrelor.marggoo.widget.mode.ModeBase;

/**
 * 模式信息实体
 */
public class ColorModeInfo extends ModeBase {

    // 模式的灯光数据-red
    private int red;
    // 模式的灯光数据-green
    private int green;
    // 模式的灯光数据-blue
    private int blue;
    // 模式的灯光数据-white
    private int white;
    // 模式的灯光数据-light
    private int light;
    // 模式的灯光数据-ct
    private int ct;

    /**
     * Copies through the setters into a new object; any field added to this class must also be
     * copied here, or the clone will silently drop it.
     */
    @Override
    public ColorModeInfo clone() {
        ColorModeInfo mi = new ColorModeInfo();
        mi.setName(name);
        mi.setRed(red);
        mi.setGreen(green);
        mi.setBlue(blue);
        mi.setWhite(white);
        mi.setLight(light);
        mi.setCt(ct);
        return mi;
    }

    public int getBlue() {
        return blue;
    }

    public int getCt() {
        return ct;
    }

    public int getGreen() {
        return green;
    }

    public int getLight() {
        return light;
    }

    public int getRed() {
        return red;
    }

    public int getWhite() {
        return white;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setCt(int ct) {
        this.ct = ct;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setWhite(int white) {
        this.white = white;
    }

    @Override
    public String toString() {
        return "ModeInfo{" +
                "name=" + name +
                ", red=" + red +
                ", green=" + green +
                ", blue=" + blue +
                ", white=" + white +
                ", light=" + light +
                ", ct=" + ct +
                '}';
    }
}
