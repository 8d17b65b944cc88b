/*
 * Shows hour and minute wheels and reports the chosen pair of strings when the user confirms.
 * initView loads both lists from one string array resource, builds the two wheels with their
 * labels, and then moves the wheels to the strings given in the constructor. onChanged keeps
 * selectedHour and selectedMinute in step with the wheels, and onConfirm passes those fields to
 * the listener before closing.
 */
package com.zenrelor.marggoo.widget;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.util.DisplayUtil;
import com.zenrelor.marggoo.widget.common.wheel.BaseWheelDialog;
import com.zenrelor.marggoo.widget.dialog.wheel.view.ArrayWheelAdapter;
import com.zenrelor.marggoo.widget.dialog.wheel.view.OnWheelChangedListener;
import com.zenrelor.marggoo.widget.dialog.wheel.view.WheelTextAdapter;
import com.zenrelor.marggoo.widget.dialog.wheel.view.WheelView;

import java.util.Arrays;
import java.util.List;

public class TimeWheelDialog extends BaseWheelDialog implements OnWheelChangedListener {

    private Context context;
    private List<String> hours;
    private List<String> minutes;
    private String selectedHour;
    private String selectedMinute;
    private OnTimeSelectListener listener;

    /**
     * A string must exactly equal an entry of the resource array to preselect its wheel. A value
     * that is not found leaves that wheel at its starting position, but the value is still
     * reported on confirm unless that wheel is turned.
     */
    public TimeWheelDialog(Context context, String selectedHour, String selectedMinute) {
        super(context);

        this.context = context;
        this.selectedHour = selectedHour;
        this.selectedMinute = selectedMinute;
        initView();
    }

    /**
     * Hours are the first 24 entries of the array and minutes are all of it, so the array must
     * hold at least 24 entries or subList throws. Both lists are views over one fixed-size list.
     */
    private void initData() {
        List<String> timeDuration = Arrays.asList(context.getResources().getStringArray(R.array.duration_minute));
        hours = timeDuration.subList(0, 24);
        minutes = timeDuration;
    }

    /**
     * contains is checked first because indexOf returns -1 for a missing value, which is not a
     * valid wheel position. indexOf takes the first equal entry.
     */
    private void updateSelection() {
        // 设置时间选择
        if (hours.contains(selectedHour)) {
            firstWheel.setCurrentItem(hours.indexOf(selectedHour));
        }
        if (minutes.contains(selectedMinute)) {
            secondWheel.setCurrentItem(minutes.indexOf(selectedMinute));
        }
    }

    @Override
    protected void onCreate() {

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The wheel is told apart by reference, and the index is read from the wheel itself rather
        // than from newValue.
        if (wheel == firstWheel) {
            int index = firstWheel.getCurrentItem();
            selectedHour = hours.get(index);
        } else if (wheel == secondWheel) {
            int index = secondWheel.getCurrentItem();
            selectedMinute = minutes.get(index);
        }
    }

    @Override
    protected void onCancel() {
        dismiss();
    }

    @Override
    protected void onConfirm() {

        if (listener != null) {
            listener.onTimeSelected(selectedHour, selectedMinute);
        }

        dismiss();
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onDismiss() {
    }

    //region other

    protected void initView() {

        initData();

        setWheelMode(BaseWheelDialog.WheelMode.TWO);
        // 设置小时
        WheelTextAdapter hourAdapter = new ArrayWheelAdapter(getContext(), firstWheel, hours);
        hourAdapter.setTextColor(ContextCompat.getColor(context, R.color.color_666));
        hourAdapter.setTextSize(20);
        firstWheel.setViewAdapter(hourAdapter);
        firstWheel.addChangingListener(this);
        firstLabel.setTextSize(14);
        firstLabel.setTextColor(ContextCompat.getColor(context, R.color.color_333));
        firstLabel.setText(context.getString(R.string.common_time_hour));
        // Each label is a quarter of the screen width less 40. A width of 1080 gives 1080 / 4 - 40
        // = 230.
        firstLabel.setWidth(DisplayUtil.getScreenWidth(context) / 4 - 40);

        // 设置分钟
        WheelTextAdapter minuteAdapter = new ArrayWheelAdapter(getContext(), secondWheel, minutes);
        minuteAdapter.setTextColor(ContextCompat.getColor(context, R.color.color_666));
        minuteAdapter.setTextSize(20);
        secondWheel.setViewAdapter(minuteAdapter);
        secondWheel.addChangingListener(this);
        secondLabel.setTextSize(14);
        secondLabel.setTextColor(ContextCompat.getColor(context, R.color.color_333));
        secondLabel.setText(context.getString(R.string.common_time_min));
        secondLabel.setWidth(DisplayUtil.getScreenWidth(context) / 4 - 40);

        // Selection is applied last, after both adapters and change listeners are attached.
        updateSelection();
    }

    //endregion other

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTimeSelectListener {

        void onTimeSelected(String hour, String minute);

    }
}
