/*
 * Maps a list of texts onto the picker's integer range, so the current value is the item index,
 * and relays each change to any number of listeners.
 */
package com.zenrelor.marggoo.widget.dialog.wheel.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts over the platform picker. Each change of the current item, turned by the user
 * or set from code, reaches every changing listener.
 */
public class WheelView extends NumberPicker {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnValueChangedListener((picker, oldVal, newVal) -> notifyChanged(oldVal, newVal));
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        // The old texts are cleared before the range changes. Otherwise a longer list would index
        // past the old array. Example: with 3 old texts and 5 new, max becomes 4 while the old
        // array has only 3 entries.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(adapter.items.size() - 1);
        setDisplayedValues(adapter.items.toArray(new String[0]));
        // Colour and size apply only on API 29 and up, where the picker has these setters; older
        // devices keep the theme's look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(adapter.textColor);
            setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, adapter.textSize, getResources().getDisplayMetrics()));
        }
    }

    public void setCurrentItem(int index) {
        int old = getValue();
        setValue(index);
        // Notified by hand because the platform listener fires only for user changes. Comparing
        // with the value read back after setValue skips calls that leave the item unchanged.
        if (old != getValue()) notifyChanged(old, getValue());
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
