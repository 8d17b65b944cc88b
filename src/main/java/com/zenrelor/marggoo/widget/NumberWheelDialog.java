/*
 * Shows a single wheel of numbers, each written with a unit, and reports the wheel's index when
 * the user confirms. Both constructors build the labels from an int or a float array, hide the
 * first label and start the wheel at the first item. Cancel only closes the dialog. Confirm passes
 * the index to the listener, if one is set, and then closes.
 */
package com.zenrelor.marggoo.widget;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.widget.common.wheel.BaseWheelDialog;
import com.zenrelor.marggoo.widget.dialog.wheel.view.ArrayWheelAdapter;
import com.zenrelor.marggoo.widget.dialog.wheel.view.OnWheelChangedListener;
import com.zenrelor.marggoo.widget.dialog.wheel.view.WheelTextAdapter;
import com.zenrelor.marggoo.widget.dialog.wheel.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class NumberWheelDialog extends BaseWheelDialog implements OnWheelChangedListener {

    private Context context;
    private List<String> values;
    private OnIndexSelectListener listener;

    /**
     * Floats print in Java's float form: with unit "s", 2f reads "2.0 s" and 1.5f reads "1.5 s".
     */
    public NumberWheelDialog(Context context, float[] data, String unit) {
        super(context);
        this.context = context;
        setWheelMode(BaseWheelDialog.WheelMode.ONE);
        firstLabel.setVisibility(View.GONE);
        values = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            values.add(data[i] + " " + unit);
        }

        WheelTextAdapter adapter = new ArrayWheelAdapter(getContext(), firstWheel, values);
        adapter.setTextColor(ContextCompat.getColor(this.context, R.color.color_666));
        adapter.setTextSize(20);
        firstWheel.setViewAdapter(adapter);
        firstWheel.setCurrentItem(0);
    }

    /**
     * Works like the float constructor, except that ints print with no decimal part: 3 with unit
     * "min" reads "3 min".
     */
    public NumberWheelDialog(Context context, int[] data, String unit) {
        super(context);
        this.context = context;
        setWheelMode(BaseWheelDialog.WheelMode.ONE);
        firstLabel.setVisibility(View.GONE);
        values = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            values.add(data[i] + " " + unit);
        }

        WheelTextAdapter adapter = new ArrayWheelAdapter(getContext(), firstWheel, values);
        adapter.setTextColor(ContextCompat.getColor(this.context, R.color.color_666));
        adapter.setTextSize(20);
        firstWheel.setViewAdapter(adapter);
        firstWheel.setCurrentItem(0);
    }

    @Override
    protected void onCreate() {

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    @Override
    protected void onCancel() {
        dismiss();
    }

    @Override
    protected void onConfirm() {
        // The listener gets the position, not the number, so the caller maps it back to the array
        // it passed in. For data {5, 10, 15}, a wheel resting on 10 gives index 1.
        int selected = firstWheel.getCurrentItem();
        if (listener != null) {
            listener.onIndexSelected(selected);
        }
        dismiss();
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onDismiss() {

    }

    public void setOnIndexSelectListener(OnIndexSelectListener listener) {
        this.listener = listener;
    }

    public interface OnIndexSelectListener {

        void onIndexSelected(int index);

    }

}
