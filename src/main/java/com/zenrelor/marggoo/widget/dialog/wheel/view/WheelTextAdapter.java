/*
 * Holds a wheel's texts and the style fields that WheelView.setViewAdapter reads once; setter
 * calls made afterwards take effect only on the next setViewAdapter.
 */
package com.zenrelor.marggoo.widget.dialog.wheel.view;

import java.util.List;

/**
 * The texts a wheel shows, with their colour and size.
 */
public class WheelTextAdapter {

    final List<String> items;
    int textColor;
    /** In sp. */
    int textSize;

    protected WheelTextAdapter(List<String> items) {
        this.items = items;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
