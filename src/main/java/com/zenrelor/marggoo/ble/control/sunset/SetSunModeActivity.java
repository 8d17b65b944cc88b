/*
 * Runs a four-page wizard that builds one sunrise-style lighting schedule as an AutoModeInfo. All
 * four step views share that object's ModeStep list. Page 1 fills in the first step and page 2
 * records a duration in step2Minutes. Page 3 works out the times of steps 1 to 3 from the first
 * step's time. Page 4 hands back a config; if it holds at least three steps and gets a unique name
 * from a dialog, it is sorted, stored through AppUtils and returned to the caller with RESULT_OK.
 */
package com.zenrelor.marggoo.ble.control.sunset;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.base.BaseActivity;
import com.zenrelor.marggoo.ble.mode.AutoModeInfo;
import com.zenrelor.marggoo.ble.mode.ModeStep;
import com.zenrelor.marggoo.util.AppUtils;
import com.zenrelor.marggoo.util.TimeUtil;
import com.zenrelor.marggoo.widget.SunMoeStep4View;
import com.zenrelor.marggoo.widget.SunMoeStepView;

import java.util.ArrayList;
import java.util.List;

public class SetSunModeActivity extends BaseActivity {
    /**
     * Title for each page, indexed by page number minus one, so showStep only accepts pages 1 to
     * 4.
     */
    private int[] stepTitles = {
            R.string.setting_sun_raise_time,
            R.string.setting_sun_beam_time,
            R.string.setting_slope_time,
            R.string.setting_light_mode};
    private TextView titleView;
    private TabLayout tabLayout;
    private View stepLine1, stepLine2, stepLine3, stepLine4;
    private ViewPager viewPager;
    // 步骤1-4的视图
    private SunMoeStepView step1View;
    private SunMoeStepView step2View;
    private SunMoeStepView step3View;
    private SunMoeStep4View step4View;
    /**
     * Name-entry dialog set by showNameDialog; saveModeWithName dismisses it on success and
     * onDestroy clears it.
     */
    private AlertDialog mAlertDialog;
    /**
     * Page now on screen (1 to 4); onBackPressed reads it to decide between going back one page
     * and leaving.
     */
    private int currentStep;
    /**
     * Duration chosen on page 2 and read by the page 3 calculation; it stays 0 if page 3 is
     * reached without the page 2 callback firing.
     */
    private int step2Minutes;
    /**
     * Shared draft; every step view holds this same instance, so edits made on any page are seen
     * by the others and by the page 3 calculation.
     */
    private AutoModeInfo sunModeInfo;

    /**
     * Must run after initViews, because it calls into the four views that initViews looks up; the
     * list starts empty, so page 1 has to supply the first step.
     */
    private void initSunModeInfo() {
        sunModeInfo = new AutoModeInfo();
        sunModeInfo.setModeSteps(new ArrayList<>());
        step1View.setSunModeInfo(sunModeInfo);
        step2View.setSunModeInfo(sunModeInfo);
        step3View.setSunModeInfo(sunModeInfo);
        step4View.setSunModeInfo(sunModeInfo);
    }

    /**
     * Each page 1 to 3 callback moves the wizard one page forward, while page 4 hands its config
     * to validateAndSave.
     */
    private void setStepListeners() {
        // 步骤1的监听
        step1View.setOnNextClickListener(new SunMoeStepView.OnNextClickListener() {
            @Override
            public void onSunModeSaved(AutoModeInfo cfg) {
                super.onSunModeSaved(cfg);
                Log.i("SetSunModeActivity", "setStep(1): -----> " + cfg.toString());
                showStep(2);
            }
        });
        // 步骤2的监听，记录时长
        step2View.setOnNextClickListener(new SunMoeStepView.OnNextClickListener() {
            @Override
            public void onDurationSelected(int minutes) {
                super.onDurationSelected(minutes);
                Log.i("SetSunModeActivity", "setStep(2): -----> " + minutes);
                step2Minutes = minutes;
                showStep(3);
            }
        });
        // 步骤3的监听，计算灯光时间
        step3View.setOnNextClickListener(new SunMoeStepView.OnNextClickListener() {
            @Override
            public void onDurationSelected(int minutes) {
                super.onDurationSelected(minutes);
                Log.i("SetSunModeActivity", "setStep(3): -----> " + minutes);
                // These guards leave the wizard on page 3 with only a log entry when there is no
                // first step to measure from.
                if (sunModeInfo == null) {
                    Log.e("SetSunModeActivity", "setStep(3): -----> mSunModeInfo == null ");
                    return;
                }
                List<ModeStep> dataList = sunModeInfo.getModeSteps();
                if (dataList == null) {
                    Log.e("SetSunModeActivity", "setStep(3): ----->  modeDataList == null ");
                    return;
                }
                if (dataList.size() == 0) {
                    Log.e("SetSunModeActivity", "setStep(3): ----->  modeDataList size 0");
                    return;
                }
                // The first entry's time is the anchor for all three derived times; each TimeUtil
                // call takes it with this page's minutes, and the last two also take step2Minutes.
                String startTime = dataList.get(0).getTime();
                Log.i("SetSunModeActivity", "setStep(3): -----> startTime" + startTime);
                // Four or more steps means the derived entries already exist, for example after
                // going back to page 3 and pressing next again. In that case entries 1 to 3 get
                // new times in place; otherwise three new steps are appended.
                if (dataList.size() > 3) {
                    dataList.get(1).setTime(TimeUtil.getInstance().addMinutes(startTime, minutes));
                    dataList.get(2).setTime(TimeUtil.getInstance().addSlopeAndDurationMinutes(startTime, minutes, step2Minutes));
                    dataList.get(3).setTime(TimeUtil.getInstance().getLightEndTimeByMinutes(startTime, minutes, step2Minutes));
                } else {
                    // step mode2
                    ModeStep step2 = new ModeStep();
                    step2.setTime(TimeUtil.getInstance().addMinutes(startTime, minutes));
                    // Sorting is skipped here because the list is sorted by time in
                    // saveModeWithName before it is stored.
                    sunModeInfo.addStepOptionalSort(step2, false);
                    // step mode3
                    ModeStep step3 = new ModeStep();
                    step3.setTime(TimeUtil.getInstance().addSlopeAndDurationMinutes(startTime, minutes, step2Minutes));
                    sunModeInfo.addStepOptionalSort(step3, false);
                    // step mode4
                    ModeStep step4 = new ModeStep();
                    step4.setTime(TimeUtil.getInstance().getLightEndTimeByMinutes(startTime, minutes, step2Minutes));
                    sunModeInfo.addStepOptionalSort(step4, false);
                }

                showStep(4);
            }
        });

        step4View.setOnSaveClickListener(cfg -> {
            validateAndSave(cfg);
        });
    }

    private void initViews() {
        titleView = findViewById(R.id.title_tvTitle);
        tabLayout = findViewById(R.id.asm_tabLayout);
        viewPager = findViewById(R.id.asm_viewPager);
        stepLine1 = findViewById(R.id.ams_lineStep1);
        stepLine2 = findViewById(R.id.ams_lineStep2);
        stepLine3 = findViewById(R.id.ams_lineStep3);
        stepLine4 = findViewById(R.id.ams_lineStep4);
        step1View = findViewById(R.id.asn_sunMoeStepView1);
        step2View = findViewById(R.id.asn_sunMoeStepView2);
        step3View = findViewById(R.id.asn_sunMoeStepView3);
        step4View = findViewById(R.id.asn_sunMoeStep4View);
        // Needs the views looked up above; the listeners are attached after the first page is
        // shown.
        showStep(1);  // 初始化显示第一步
        setStepListeners();
    }

    /**
     * A null list or fewer than three steps only logs, so no dialog opens and nothing is stored.
     */
    private void validateAndSave(AutoModeInfo cfg) {
        Log.i("SetSunModeActivity", "setStep(4): -----> " + cfg.toString());
        List<ModeStep> steps = cfg.getModeSteps();
        if (steps != null && steps.size() >= 3)
            showNameDialog(cfg);
        else
            Log.e("SetSunModeActivity", "writeSunMode: -----> 灯光数据无效. ");
    }

    /**
     * Runs each time the dialog returns a name. An empty name, or one already used by a stored
     * mode, only shows a toast and keeps the dialog open for another try.
     */
    private void saveModeWithName(AutoModeInfo cfg, String name) {
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_name);
        } else {
            // A null list from getAutoModes is read as no stored modes, so any non-empty name is
            // accepted.
            List<AutoModeInfo> list = AppUtils.getAutoModes(SetSunModeActivity.this);
            if (list != null && AppUtils.isAutoModeNameExist(list, name)) {
                showToast(R.string.name_is_exist_change_other_please);
            } else {
                // Sorting by ModeStep.compareTo puts the steps in time-of-day order before the
                // mode is named and saved.
                cfg.sortSteps();
                cfg.setName(name);
                AppUtils.saveAutoMode(this, cfg);
                mAlertDialog.dismiss();
                showToast(R.string.save_success);
                // Reuses the starting intent as the result, which the caller reads under the
                // "AutoModeInfo" key for request code 101.
                Intent data = getIntent();
                data.putExtra("AutoModeInfo", sunModeInfo);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    private void showNameDialog(AutoModeInfo cfg) {
        Log.i("SetSunModeActivity", "save2Cache: -----> " + cfg.toString());
        // The dialog callback receives the typed text; the dialog is kept in mAlertDialog so
        // saveModeWithName can close it.
        mAlertDialog = showInputDialog(R.string.please_input_mode_name,
                (name) -> saveModeWithName(cfg, name));
    }

    /**
     * Shows exactly one step view and turns on the progress lines up to the given page; stepLine1
     * is never hidden here. A page outside 1 to 4 fails at the title lookup with an
     * ArrayIndexOutOfBoundsException.
     */
    private void showStep(int step) {
        currentStep = step;
        titleView.setText(stepTitles[step - 1]);
        switch (step) {
            case 1:
                stepLine2.setVisibility(View.INVISIBLE);
                stepLine3.setVisibility(View.INVISIBLE);
                stepLine4.setVisibility(View.INVISIBLE);
                step1View.setVisibility(View.VISIBLE);
                step2View.setVisibility(View.GONE);
                step3View.setVisibility(View.GONE);
                break;
            case 2:
                stepLine2.setVisibility(View.VISIBLE);
                stepLine3.setVisibility(View.INVISIBLE);
                stepLine4.setVisibility(View.INVISIBLE);
                step1View.setVisibility(View.GONE);
                step2View.setVisibility(View.VISIBLE);
                step3View.setVisibility(View.GONE);
                break;
            case 3:
                stepLine2.setVisibility(View.VISIBLE);
                stepLine3.setVisibility(View.VISIBLE);
                stepLine4.setVisibility(View.INVISIBLE);
                step1View.setVisibility(View.GONE);
                step2View.setVisibility(View.GONE);
                step3View.setVisibility(View.VISIBLE);
                break;
            case 4:
                stepLine2.setVisibility(View.VISIBLE);
                stepLine3.setVisibility(View.VISIBLE);
                stepLine4.setVisibility(View.VISIBLE);
                step1View.setVisibility(View.GONE);
                step2View.setVisibility(View.GONE);
                step3View.setVisibility(View.GONE);
                step4View.setVisibility(View.VISIBLE);
                break;
        }
        // Cases 1 to 3 leave step4View untouched, so this line is what hides it when going back
        // from page 4.
        step4View.setVisibility(step == 4 ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the wizard with request code 101, so the caller's onActivityResult gets the saved
     * mode.
     */
    public static void launch(BaseActivity from) {
        Intent intent = new Intent(from, SetSunModeActivity.class);
        from.startActivityForResult(intent, 101);
    }

    @Override
    public void onBackPressed() {
        // Going back only changes the visible page; steps already added to sunModeInfo are kept.
        if (currentStep == 1) {
            super.onBackPressed();
        } else {
            showStep(currentStep - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views, and initViews must run
        // before initSunModeInfo hands the draft to them.
        setContentView(R.layout.activity_sunset_mode);
        initViews();
        initSunModeInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a name dialog that is still open, so its window is not left attached to the
        // destroyed activity.
        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }
}
