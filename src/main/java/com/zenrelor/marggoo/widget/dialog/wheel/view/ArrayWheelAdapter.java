/*
 * Wraps a list of strings as wheel texts; only the list reaches the base adapter.
 */
package com.zenrelor.marggoo.widget.dialog.wheel.view;

import android.content.Context;

import java.util.List;

public class ArrayWheelAdapter extends WheelTextAdapter {

    public ArrayWheelAdapter(Context context, WheelView wheel, List<String> items) {
        super(items);
    }
}
