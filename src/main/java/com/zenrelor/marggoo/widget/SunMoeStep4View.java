/*
 * Lets the user pick red, green, blue and white levels for a sunrise and sunset mode, by dragging
 * four sliders or by tapping preset buttons, and writes the chosen levels into the mode on save.
 * Slider listeners copy each user change into a cached value; presets set all four cached values
 * and push them to the sliders. Save copies the cached values into the second and third steps of
 * the AutoModeInfo passed to setSunModeInfo, then hands that same object to the save listener.
 */
package com.zenrelor.marggoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.ble.mode.AutoModeInfo;
import com.zenrelor.marggoo.ble.mode.ModeStep;

import java.util.List;

/**
 * 自定义日升日落模式颜色设置布局
 */
public class SunMoeStep4View extends LinearLayout  implements View.OnClickListener {

    /**
     * The mode is edited in place on save. It must be set through setSunModeInfo before the save
     * button is tapped, because onClick reads it without a null check.
     */
    private AutoModeInfo sunModeInfo;

    private SeekBarProgress redSeekBar;
    private SeekBarProgress greenSeekBar;
    private SeekBarProgress blueSeekBar;
    private SeekBarProgress whiteSeekBar;

    /**
     * Cached levels that save writes out; they start at 0 until a slider is moved or a preset is
     * tapped.
     */
    private int redValue;
    private int greenValue;
    private int blueValue;
    private int whiteValue;

    private OnSaveClickListener saveClickListener;

    public SunMoeStep4View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunMoeStep4View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
        initSeekBarListeners();
    }

    private void initSeekBarListeners() {

        // Each listener only records the value, because the slider widget already updates its own
        // label.
        redSeekBar.setSeekBarChangeListener(new SeekBarProgress.ProgressListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                redValue = progress;
            }
        });

        greenSeekBar.setSeekBarChangeListener(new SeekBarProgress.ProgressListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                greenValue = progress;
            }
        });

        blueSeekBar.setSeekBarChangeListener(new SeekBarProgress.ProgressListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                blueValue = progress;
            }
        });

        whiteSeekBar.setSeekBarChangeListener(new SeekBarProgress.ProgressListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                whiteValue = progress;
            }
        });
    }

    private void initViews(Context context) {

        // The layout is attached to this view, and this one view handles every preset button and
        // the save button.
        View v = LayoutInflater.from(context).inflate(R.layout.view_sun_mode_step4, this);

        redSeekBar = v.findViewById(R.id.vsms4_sbpRed);
        greenSeekBar = v.findViewById(R.id.vsms4_sbpGreen);
        blueSeekBar = v.findViewById(R.id.vsms4_sbpBlue);
        whiteSeekBar = v.findViewById(R.id.vsms4_sbpWhite);

        //预设模式按钮
        v.findViewById(R.id.vsms4_btRedGrass).setOnClickListener(this);
        v.findViewById(R.id.vsms4_btGreenGrass).setOnClickListener(this);
        v.findViewById(R.id.vsms4_btPepper).setOnClickListener(this);
        v.findViewById(R.id.vsms4_btFishbowl).setOnClickListener(this);
        v.findViewById(R.id.vsms4_btShrimpBowl).setOnClickListener(this);
        v.findViewById(R.id.vsms4_btOpenAll).setOnClickListener(this);

        v.findViewById(R.id.vsms4_tvSave).setOnClickListener(this);
    }

    /**
     * 执行保存方法
     */
    private void notifySaveClick() {
        if(saveClickListener != null){
            saveClickListener.onSave(sunModeInfo);
        }
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.vsms4_tvSave) {

            // The step list is checked for null and for fewer than three entries; in either case
            // the code logs and returns without saving or notifying.
            List<ModeStep> modeDataList = sunModeInfo.getModeSteps();
            if (modeDataList == null) {
                Log.e("SunMoeStep4View", "onClick: -----> modeDataList == null");
                return;
            }

            //至少需要三组数据，设置第2、3组的颜色
            int size = modeDataList.size();
            if (size < 3) {
                Log.e("SunMoeStep4View", "onClick: -----> size = " + size);
                return;
            }

            // Steps 1 and 2 get the same colors; step 0 and any steps after index 2 are left
            // unchanged.
            ModeStep modeData = modeDataList.get(1);
            modeData.setRed(redValue);
            modeData.setGreen(greenValue);
            modeData.setBlue(blueValue);
            modeData.setWhite(whiteValue);

            modeData = modeDataList.get(2);
            modeData.setRed(redValue);
            modeData.setGreen(greenValue);
            modeData.setBlue(blueValue);
            modeData.setWhite(whiteValue);

            // The listener receives the same AutoModeInfo instance that was just changed, not a
            // copy.
            notifySaveClick();
            return;
        }

        //预设按钮
        switch (v.getId()) {
            case R.id.vsms4_btRedGrass:
                redValue = 100;
                greenValue = 60;
                blueValue = 60;
                whiteValue = 20;
                break;
            case R.id.vsms4_btGreenGrass:
                redValue = 80;
                greenValue = 100;
                blueValue = 100;
                whiteValue = 40;
                break;
            case R.id.vsms4_btOpenAll:
                redValue = 100;
                greenValue = 100;
                blueValue = 100;
                whiteValue = 100;
                break;
            case R.id.vsms4_btFishbowl:
                redValue = 80;
                greenValue = 40;
                blueValue = 61;
                whiteValue = 40;
                break;
            case R.id.vsms4_btShrimpBowl:
                redValue = 100;
                greenValue = 84;
                blueValue = 79;
                whiteValue = 100;
                break;
            case R.id.vsms4_btPepper:
                redValue = 81;
                greenValue = 65;
                blueValue = 100;
                whiteValue = 30;
                break;
        }

        // setProgress updates each slider and its label without firing the listeners, so the
        // cached values set above remain what save uses.
        redSeekBar.setProgress(redValue);
        greenSeekBar.setProgress(greenValue);
        blueSeekBar.setProgress(blueValue);
        whiteSeekBar.setProgress(whiteValue);
    }

    public void setOnSaveClickListener(OnSaveClickListener listener) {
        this.saveClickListener = listener;
    }

    public void setSunModeInfo(AutoModeInfo modeInfo) {
        this.sunModeInfo = modeInfo;
    }

    public interface OnSaveClickListener{
         /**
          * Receives the edited mode after the step colors have been written.
          */
         void onSave(AutoModeInfo sunModeInfo);
    }
}
