/*
 * Shows one step of a sunrise and sunset setup, chosen by the sms_stepType XML attribute: pick the
 * light-on time, the light-on duration, or the slope time. The constructor inflates the layout and
 * reads the step type; onFinishInflate then sets the icon and tip and creates the matching wheel
 * dialog, which the choice text opens. A pick updates the choice text and a field, and a
 * start-time pick also writes into the AutoModeInfo given by setSunModeInfo. The next button
 * requires a choice, then reports the mode and a duration in minutes to the OnNextClickListener.
 */
package com.zenrelor.marggoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.kit.common.time.TimeFormatter;

import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.ble.mode.AutoModeInfo;
import com.zenrelor.marggoo.ble.mode.ModeStep;
import com.zenrelor.marggoo.util.DayTimeOptions;
import com.zenrelor.marggoo.widget.common.wheel.BaseWheelDialog;

/**
 * 自定义日升日落模式布局，根据日照类型确定显示模式
 */
public class SunMoeStepView extends LinearLayout  implements View.OnClickListener {

    private ImageView sunIcon;
    private TextView tipsText;
    private TextView choiceText;
    private TextView nextStepButton;

    //步骤类型:1-开灯时间 2-持续时长 3-渐变时间 默认-1
    private int sunType;

    /**
     * Set only by a slope pick, and read in onNextClicked when durationHours is 0.
     */
    private float slopeHours;//渐变时间，小时
    /**
     * Set only by a duration pick; 0 means no duration was chosen.
     */
    private int durationHours;//持续时间

    private TimeWheelDialog startTimeDialog;
    /**
     * Holds either the duration wheel or the slope wheel, because both pickers store their dialog
     * here.
     */
    private NumberWheelDialog durationDialog;

    private AutoModeInfo sunModeInfo;

    private OnNextClickListener nextClickListener;

    public SunMoeStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunMoeStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs);
        setClickListeners();
    }

    private void showDurationPicker(int arrayId) {
        final int[] durationInt = getResources().getIntArray(arrayId);
        // Only one such dialog is made per view. It is created here but not shown; onChoiceClicked
        // shows it later.
        if (durationDialog != null){
            return;
        }
        String unit = getContext().getString(R.string.time_hour);
        durationDialog = new NumberWheelDialog(getContext(), durationInt, unit);

        // The lambda captures the array, so the picked index maps back to its hour value.
        durationDialog.setOnIndexSelectListener(index -> onDurationPicked(durationInt, unit, index));
    }


    private void showSlopePicker(float[] slopes) {
        if (durationDialog != null){
            return;
        }
        String unit = getContext().getString(R.string.time_hour);
        // This dialog shares durationDialog with the duration picker, so a view holds one of the
        // two, never both.
        durationDialog = new NumberWheelDialog(getContext(), slopes, unit);

        durationDialog.setOnIndexSelectListener(index -> onSlopePicked(slopes, unit, index));
    }

    private void showStartTimePicker() {
        // A later call reuses and shows the existing dialog instead of creating another.
        if(startTimeDialog != null){
            startTimeDialog.show();
            return;
        }

        // The wheel starts at the current hour and minute, taken from the formatted time split at
        // its colon.
        String curTime = TimeFormatter.formatHourMinute(System.currentTimeMillis());
        String[] split = curTime.split(":");
        String h = split[0];
        String m = split[1];

        startTimeDialog = new TimeWheelDialog(getContext(), h , m);
        startTimeDialog.setOnTimeSelectListener((hour, min)-> onStartTimePicked(hour, min));
    }

    private void setClickListeners() {
        nextStepButton.setOnClickListener(this);
        choiceText.setOnClickListener(this);
    }

    private void initViews(Context context, AttributeSet attrs) {

        View v = LayoutInflater.from(context).inflate(R.layout.view_sun_mode_step, this);

        sunIcon = v.findViewById(R.id.vsms_ivSunIcon);
        tipsText = v.findViewById(R.id.vsms_tvTips);
        choiceText = v.findViewById(R.id.vsms_tvChoice);

        nextStepButton = v.findViewById(R.id.vsms_tvNextStep);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SunMoeStepView);
        // It is -1 when unset, which matches no case in onFinishInflate.
        sunType = a.getInt(R.styleable.SunMoeStepView_sms_stepType, -1);
        a.recycle();

        Log.i("SunMoeStepView", "initView: -----> " + sunType);
    }

    private void onSlopePicked(float[] slopes, String unitTime, int index) {

        // Only the field and the text change: slope picks do not update the mode info, and a null
        // mode is only logged.
        slopeHours = slopes[index];
        choiceText.setText( slopeHours + unitTime);

        if(sunModeInfo == null){
            Log.i("SunMoeStepView", "createOneWheelDialog: -----> mSunModeInfo == null," + sunType);
        }
    }

    private void onDurationPicked(int[] durationInt, String unitTime, int index) {
        Log.i("SunMoeStepView", "createOneWheelDialog: -----> mSunModeInfo == null, " + sunType);

        // As with slope picks, only the field and the text change, and the mode info stays
        // untouched.
        durationHours = durationInt[index];
        choiceText.setText(durationHours + unitTime);
        if(sunModeInfo == null){
            Log.i("SunMoeStepView", "createOneWheelDialog: -----> mSunModeInfo == null," + sunType);
        }
    }

    private void onStartTimePicked(String hourOfDay, String min) {
        String time = hourOfDay + ":" + min;

        choiceText.setText(time );
        if(sunModeInfo == null){
            Log.i("SunMoeStepView", "createOneWheelDialog: -----> mSunModeInfo == null," + sunType);
            return;
        }
        // The first picked start time adds a step with all colors 0; a later pick moves that step.
        // Without mode info only the text changes.
        if (!sunModeInfo.isEmpty()) {
            sunModeInfo.getModeSteps().get(0).setTime(time);
            return;
        }
        ModeStep modeData = new ModeStep();
        modeData.setRed(0);
        modeData.setGreen(0);
        modeData.setBlue(0);
        modeData.setWhite(0);
        modeData.setTime(time);
        sunModeInfo.addStepOptionalSort(modeData, false);
    }

    private void onNextClicked(){
        // An empty choice text means nothing has been picked yet, so the tip text is shown as a
        // toast and nothing is reported.
        if(TextUtils.isEmpty(choiceText.getText().toString()) ){
            //请选择时间
            Toast.makeText(getContext(), tipsText.getText().toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        if(nextClickListener != null){
            // This is called even when sunModeInfo was never set, in which case it passes null.
            nextClickListener.onSunModeSaved(sunModeInfo);
            // A set duration takes priority: 5 hours gives 300 minutes. Otherwise the slope is
            // used, so 1.5 hours gives 90. A start-time step has neither, so it reports 0.
            int durationTimeMin = durationHours == 0 ? (int) (slopeHours * 60) : durationHours * 60;
            nextClickListener.onDurationSelected(durationTimeMin);
        }
    }

    //日出日落选择时间
    private void onChoiceClicked() {
        // The start-time dialog is preferred; otherwise the shared duration or slope dialog opens,
        // and if neither exists nothing happens.
        final BaseWheelDialog dialog =  startTimeDialog == null ? durationDialog : startTimeDialog;
        if(dialog != null){
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.vsms_tvChoice){
            onChoiceClicked();
        }else if(v.getId() == R.id.vsms_tvNextStep){
            onNextClicked();
        }
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        switch (sunType){
            case 1://开灯时间
                sunIcon.setImageResource(R.mipmap.img_sunrise);
                tipsText.setText(R.string.please_choice_light_on_time);
                showStartTimePicker();
                break;
            case 2://持续时长
                sunIcon.setImageResource(R.mipmap.img_sunrise);
                tipsText.setText(R.string.please_setting_light_on_duration);
                showDurationPicker(R.array.duration_time);
                break;
            case 3://渐变时间
                // Slope choices come from DayTimeOptions.SLOPE_HOURS rather than from a resource
                // array.
                showSlopePicker(DayTimeOptions.SLOPE_HOURS);
                sunIcon.setImageResource(R.mipmap.img_sunset);
                tipsText.setText(R.string.please_choice_light_change_on_day);
                break;
        }
    }

    public void setOnNextClickListener(OnNextClickListener listener) {
        this.nextClickListener = listener;
    }

    public void setSunModeInfo(AutoModeInfo modeInfo) {
        this.sunModeInfo = modeInfo;
    }

    /**
     * Both callbacks have empty defaults, so a subclass overrides only what it needs. They are
     * called in order: the saved mode first, then the duration.
     */
    public static abstract class OnNextClickListener{
        public void onSunModeSaved(AutoModeInfo sunModeInfo){}
        /**@param durationTimeMin 持续时间 单位为分钟*/
        public void onDurationSelected(int durationTimeMin){}
    }

}
