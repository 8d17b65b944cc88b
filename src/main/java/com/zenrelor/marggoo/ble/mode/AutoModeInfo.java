/*
 * Holds one automatic lighting schedule: a name inherited from ModeBase and a list of ModeStep
 * entries ordered by time of day. Steps can be added with or without sorting, looked up by their
 * time string, and re-sorted before saving. The list is created lazily, and isEmpty treats a null
 * list as empty.
 */
package com.zenrelor.marggoo.ble.mode;

import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;

import com.zenrelor.marggoo.MyApplication;
import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.widget.mode.ModeBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 曙暮光模式的信息
 */
public class AutoModeInfo extends ModeBase {

    // 曙暮光的灯光步骤列表
    private List<ModeStep> modeSteps;

    public List<ModeStep> getModeSteps() {
        return modeSteps;
    }

    public void setModeSteps(List<ModeStep> modeSteps) {
        this.modeSteps = modeSteps;
    }

    /**
     * Refuses a step only once the list already holds more than 8, so up to 9 fit. A refusal shows
     * a toast through the application context and leaves the list unchanged. Each accepted add
     * re-sorts the list by time.
     */
    public void addStep(ModeStep step) {
        if (modeSteps == null)
            modeSteps = new ArrayList<>();
        if (modeSteps.size() > 8) {
            Toast.makeText(MyApplication.getInstance().getApplicationContext(), R.string.tips_out_of_item, Toast.LENGTH_SHORT).show();
            return;
        }
        modeSteps.add(step);
        // 每次添加排序
        Collections.sort(modeSteps);
    }

    /**
     * Uses the same cap as addStep; passing false leaves the new step at the end, for callers that
     * add several steps and sort once.
     */
    public void addStepOptionalSort(ModeStep step, boolean isSort) {
        if (modeSteps == null)
            modeSteps = new ArrayList<>();
        if (modeSteps.size() > 8) {
            Toast.makeText(MyApplication.getInstance().getApplicationContext(), R.string.tips_out_of_item, Toast.LENGTH_SHORT).show();
            return;
        }
        modeSteps.add(step);
        // 判断是否排序
        if (!isSort)
            return;
        Collections.sort(modeSteps);
    }

    /**
     * 通过时间获取指定的ModeStep
     */
    public ModeStep findStepByTime(String targetTime) {
        // Returns the first step whose time string equals the target exactly, so "7:05" does not
        // match "07:05"; a null or empty target gives null.
        if (TextUtils.isEmpty(targetTime))
            return null;
        if (modeSteps == null || modeSteps.size() < 1)
            return null;
        for (ModeStep step : modeSteps) {
            if (targetTime.equals(step.getTime()))
                return step;
        }
        return null;
    }

    public boolean containsStepAt(String targetTime) {
        if (targetTime == null)
            return false;
        if (modeSteps == null || modeSteps.size() < 1)
            return false;
        for (ModeStep step : modeSteps) {
            if (targetTime.equals(step.getTime()))
                return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return modeSteps == null || modeSteps.size() < 1;
    }

    /**
     * Creates the list if it is missing, so a mode with no steps can still be sorted and saved.
     */
    public void sortSteps() {
        if (modeSteps == null)
            modeSteps = new ArrayList<>();
        Collections.sort(modeSteps);
    }

    @Override
    public String toString() {
        // The steps are written as Gson JSON, and a null list is written as null.
        return "AutoModeInfo{" +
                "modeDataList=" + new Gson().toJson(modeSteps) +
                ", name='" + name + '\'' +
                '}';
    }
}
