/*
 * Edits a daily light curve of steps that hold red, green, blue and white levels at "HH:mm" times,
 * draws it on a line chart and writes it to the host activity's device. Releasing a touch on the
 * chart opens a time wheel that sets currentTime. Releasing a seek bar updates, or creates, the
 * step at currentTime, redraws the chart and writes the whole mode. Modes can be saved under a
 * name, picked from a saved list, reset, or previewed hour by hour through a Handler loop.
 * autoModeInfo, currentTime and the connected flag are shared by all these paths, and no write is
 * sent while connected is false.
 */
package com.zenrelor.marggoo.ble.control.auto;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import app.kit.ble.data.BleDevice;
import app.kit.ble.event.ConnectEvent;
import app.kit.ble.exception.BleException;
import app.kit.common.time.TimeFormatter;

import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.ble.DataUtils;
import com.zenrelor.marggoo.ble.connection.BleConnectManager;
import com.zenrelor.marggoo.ble.control.DeviceControlActivity;
import com.zenrelor.marggoo.ble.mode.AutoModeInfo;
import com.zenrelor.marggoo.ble.mode.ModeStep;
import com.zenrelor.marggoo.base.BaseFragment;
import com.zenrelor.marggoo.util.AppUtils;
import com.zenrelor.marggoo.util.TimeUtil;
import com.zenrelor.marggoo.widget.SeekBarProgress;
import com.zenrelor.marggoo.widget.chart.LineChartView;
import com.zenrelor.marggoo.widget.BottomOptionDialog;
import com.zenrelor.marggoo.widget.TimeWheelDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 控制灯光信息的修改，直接对对应的时间点进行设置即可，如果没有对应的时间亮度，直接插入对应的亮度点
 */
public class AutoModeFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = AutoModeFragment.class.getSimpleName();

    private SeekBarProgress redSeekBar;
    private SeekBarProgress greenSeekBar;
    private SeekBarProgress blueSeekBar;
    private SeekBarProgress whiteSeekBar;

    private BottomOptionDialog<AutoModeInfo> modeListDialog;
    private LineChartView lineChart;
    private TimeWheelDialog timeDialog;
    private AlertDialog saveDialog;

    /**
     * Time of the step being edited, as "HH:mm"; set to now on load, mode selection, reset and
     * preview end, and by the time wheel.
     */
    private String currentTime;

    private List<AutoModeInfo> modes;

    /**
     * Last value from setUserVisibleHint; refreshChart writes only while it is true.
     */
    private boolean visibleToUser;

    /**
     * The mode being edited and written; replaced by loadData, setAutoModeInfo and resetMode.
     */
    private AutoModeInfo autoModeInfo = new AutoModeInfo();
    /**
     * Step list given to a new empty mode; resetMode swaps in a fresh list.
     */
    private List<ModeStep> nodes = new ArrayList<>();

    /**
     * Checked first by writeAutoMode and writePreview; while false they show a toast and send
     * nothing.
     */
    private boolean connected;


    private ModeStep createNode(String time) {
        // A new step takes all four current slider values, so touching only green at a new time
        // still stores the red, blue and white shown. The step is added to autoModeInfo before it
        // is returned.
        ModeStep dataPoint = new ModeStep();
        dataPoint.setTime(time);
        dataPoint.setRed(redValue);
        dataPoint.setGreen(greenValue);
        dataPoint.setBlue(blueValue);
        dataPoint.setWhite(whiteValue);
        autoModeInfo.addStep(dataPoint);
        return dataPoint;
    }

    /**
     * Latest progress of each seek bar, kept by onProgressChanged and copied into new steps;
     * resetMode sets all four to 0.
     */
    private int redValue;
    private int greenValue;
    private int blueValue;
    private int whiteValue;


    private void showTimeDialog(String time) {
        // The time must contain a colon, as "HH:mm" does; for "07:30" the wheel opens at hour "07"
        // and minute "30".
        String[] hourMinute = time.split(":");
        String hour = hourMinute[0];
        String minute = hourMinute[1];
        timeDialog = new TimeWheelDialog(requireContext(), hour, minute);
        timeDialog.setOnTimeSelectListener(this::onTimeSet);
        timeDialog.show();
    }

    private BleDevice getBleDevice() {
        // Works only while the fragment is attached to a DeviceControlActivity, and returns the
        // device that activity got from its intent.
        return ((DeviceControlActivity) getActivity()).getLeDevice();
    }

    private void initSeekBarListeners() {
        redSeekBar.setSeekBarChangeListener(new SeekBarProgress.ProgressListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                Log.i(TAG, "initEvent: -----> progress = " + progress);
                redValue = progress;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Each bar edits one channel of the step at currentTime, adding the step if that
                // time has none. It then redraws the chart and writes the full mode, not just the
                // changed value.
                ModeStep find = autoModeInfo.findStepByTime(currentTime);
                if (find == null) {
                    find = createNode(currentTime);
                }
                find.setRed(seekBar.getProgress());
                lineChart.setAutoInfo(autoModeInfo);
                writeAutoMode();
            }
        });

        greenSeekBar.setSeekBarChangeListener(new SeekBarProgress.ProgressListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                greenValue = progress;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ModeStep find = autoModeInfo.findStepByTime(currentTime);
                if (find == null) {
                    find = createNode(currentTime);
                }
                find.setGreen(seekBar.getProgress());
                lineChart.setAutoInfo(autoModeInfo);
                writeAutoMode();
            }
        });

        blueSeekBar.setSeekBarChangeListener(new SeekBarProgress.ProgressListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                blueValue = progress;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ModeStep find = autoModeInfo.findStepByTime(currentTime);
                if (find == null) {
                    find = createNode(currentTime);
                }
                find.setBlue(seekBar.getProgress());
                lineChart.setAutoInfo(autoModeInfo);
                writeAutoMode();
            }
        });

        whiteSeekBar.setSeekBarChangeListener(new SeekBarProgress.ProgressListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                whiteValue = progress;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ModeStep find = autoModeInfo.findStepByTime(currentTime);
                if (find == null) {
                    find = createNode(currentTime);
                }
                find.setWhite(seekBar.getProgress());
                lineChart.setAutoInfo(autoModeInfo);
                writeAutoMode();
            }
        });

        // The chart reports a time when a touch is released, which opens the time wheel.
        lineChart.setOnTouchUpListener(this::onTouchUp);
    }

    private void onTimeSet(String hour, String minute) {
        // Moves the chart marker to the picked time and adds a step there if none exists, so the
        // next slider release edits that step.
        currentTime = hour + ":" + minute;
        Log.d(TAG, "createDurationDialog: -----> " + currentTime);
        lineChart.setCurrentTime(currentTime);
        if (!autoModeInfo.containsStepAt(currentTime)) {
            createNode(currentTime);
        }
    }

    private void onTouchUp(String time) {
        // An empty time from the chart opens no dialog.
        if (TextUtils.isEmpty(time)) {
            return;
        }

        showTimeDialog(time);
    }

    private void writeDelayed() {
        writeAutoMode();
    }

    private void refreshChart() {
        // Runs 300 ms after resume. A step at currentTime is added only when the mode has no steps
        // at all, so writeAutoMode has something to send.
        lineChart.setCurrentTime(currentTime);
        if (autoModeInfo.isEmpty()) {
            if (!autoModeInfo.containsStepAt(currentTime)) {
                createNode(currentTime);
            }
        }

        // The write waits another 100 ms and happens only while this page is the visible one.
        if (visibleToUser) {
            if (whiteSeekBar != null) {
                whiteSeekBar.postDelayed(this::writeDelayed, 100);
            }
        }
    }

    private void onModeSelected(View view, AutoModeInfo autoModeInfo, int position) {
        // Picking a saved mode resets the edit time to now, loads the mode so the sliders show its
        // levels at that time, and writes it.
        currentTime = TimeFormatter.formatHourMinute(System.currentTimeMillis());
        lineChart.setCurrentTime(currentTime);
        setAutoModeInfo(autoModeInfo);
        writeAutoMode();
    }

    private void saveModeAs(String name) {
        // An empty or taken name shows a toast and keeps the dialog open; a null saved list counts
        // as no names taken.
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_name);
            return;
        }

        modes = AppUtils.getAutoModes(requireContext());
        if (modes != null) {
            if (AppUtils.isAutoModeNameExist(modes, name)) {
                showToast(R.string.name_is_exist_change_other_please);
                return;
            }
        }

        // The name is set on the mode being edited itself before AppUtils stores it.
        autoModeInfo.setName(name);
        AppUtils.saveAutoMode(requireContext(), autoModeInfo);
        saveDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.auto_btSaveToOther:
                saveToOther();
                break;
            case R.id.auto_btRead:
                readModes();
                break;
            case R.id.auto_btPreview:
                startPreview();
                break;
            case R.id.auto_btReset:
                resetMode();
                break;
            default:
        }
    }

    private void writeOnVisible() {
        writeAutoMode();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hidden page only records the flag.
        this.visibleToUser = isVisibleToUser;
        if (!isVisibleToUser) {
            // not visible
            Log.i(TAG, "setUserVisibleHint: -----> 不可见");
            return;
        }
        Log.i(TAG, "setUserVisibleHint: -----> 可见," + autoModeInfo
                + ", sbpWhite = " + whiteSeekBar);

        // Before initViews the bars are null and no write is scheduled; once the page is shown,
        // the mode is written after 400 ms.
        if (whiteSeekBar != null) {
            whiteSeekBar.postDelayed(this::writeOnVisible, 400);
        }
    }

    @Override
    protected void loadData() {
        // Connection state is read once here. Afterwards the connect, disconnect and failure
        // callbacks change it.
        connected = BleConnectManager.getInstance().isConnected(getBleDevice());
        // The last mode stored in onStop is restored, and with none an empty mode backed by nodes
        // is used. setAutoModeInfo then uses lineChart and the seek bars, so those views must
        // already be bound.
        autoModeInfo = AppUtils.getLastAutoMode(requireContext());
        if (autoModeInfo == null) {
            autoModeInfo = new AutoModeInfo();
            autoModeInfo.setModeSteps(nodes);
        }
        currentTime = TimeFormatter.formatHourMinute(System.currentTimeMillis());
        setAutoModeInfo(autoModeInfo);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        lineChart = view.findViewById(R.id.auto_lineChartView);
        redSeekBar = view.findViewById(R.id.auto_sbpRed);
        greenSeekBar = view.findViewById(R.id.auto_sbpGreen);
        blueSeekBar = view.findViewById(R.id.auto_sbpBlue);
        whiteSeekBar = view.findViewById(R.id.auto_sbpWhite);
        view.findViewById(R.id.auto_btSaveToOther).setOnClickListener(this);
        view.findViewById(R.id.auto_btRead).setOnClickListener(this);
        view.findViewById(R.id.auto_btPreview).setOnClickListener(this);
        view.findViewById(R.id.auto_btReset).setOnClickListener(this);
        initSeekBarListeners();
        // Paired with the unregister in onDestroyView.
        BleConnectManager.getInstance().registerConnectListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // Stops the preview loop so no hour messages run while paused.
            handler.removeMessages(PREVIEW_MSG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lineChart.postDelayed(this::refreshChart, 300);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stores the current mode as the last one, which loadData reads back.
        AppUtils.saveLastAutoMode(requireContext(), autoModeInfo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auto;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        BleConnectManager.getInstance().unregisterConnectListener(this);
        // Leaving this view also closes the device connection, and any dialog still showing is
        // dismissed.
        BleConnectManager.getInstance().disconnect();
        if (saveDialog != null) {
            if (saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            saveDialog = null;
        }
        if (modeListDialog != null) {
            if (modeListDialog.isShowing()) {
                modeListDialog.dismiss();
            }
            modeListDialog = null;
        }
    }

    /**
     * What code of the preview loop message, the only message this handler acts on.
     */
    private static final int PREVIEW_MSG = 0X15;
    /**
     * Hour being previewed: 0 from startPreview, raised by one per message up to 25, where the
     * loop ends.
     */
    private int previewHour;

    /**
     * Built without a Looper argument, so it uses the looper of the thread that creates the
     * fragment, and its messages update views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PREVIEW_MSG:
                    // Hours 1 to 24 are sent 1000 ms apart. With the 00:00 write in startPreview,
                    // one run sends 25 points over about 24 s. At hour 25 the time is reset to now
                    // and the full mode is written.
                    previewHour++;
                    if (previewHour <= 24) {
                        handler.sendEmptyMessageDelayed(PREVIEW_MSG, 1000);
                        // Times are built as "HH:00", for example "05:00", as steps store them,
                        // and findDataPoint gets that text.
                        String previewTime = String.format(Locale.US, "%02d:00", previewHour);
                        lineChart.setCurrentTime(previewTime);
                        ModeStep lightPoint = lineChart.findDataPoint(previewTime);
                        writePreview(lightPoint, previewHour);
                    } else {
                        // After hour 24 no new message is sent; the chart and sliders go back to
                        // the current time and the edited mode is written again.
                        currentTime = TimeFormatter.formatHourMinute(System.currentTimeMillis());
                        lineChart.setCurrentTime(currentTime);
                        setAutoModeInfo(autoModeInfo);
                        Log.i(TAG, "handleMessage: -----> preview end," + autoModeInfo.toString());
                        writeAutoMode();
                    }
                    break;
                default:
            }
        }
    };

    private void startPreview() {
        // Dropping any pending message restarts a running preview from 00:00 instead of running
        // two loops.
        handler.removeMessages(PREVIEW_MSG);
        previewHour = 0;
        String previewTime = String.format(Locale.US, "%02d:00", previewHour);
        lineChart.setCurrentTime(previewTime);
        // The chart's point at 00:00 may be null; writePreview then logs and sends nothing, but
        // the loop still goes on.
        ModeStep model = lineChart.findDataPoint(previewTime);
        writePreview(model, previewHour);
        handler.sendEmptyMessageDelayed(PREVIEW_MSG, 1000);
    }

    private void readModes() {
        // The list is read fresh each time, and a null or empty list shows a toast.
        modes = AppUtils.getAutoModes(requireContext());
        if (modes == null || modes.size() < 1) {
            showToast(R.string.without_mode_please_save_first);
            return;
        }

        // The dialog is built once, then reused with the new list and the current mode marked;
        // resetMode clears it so the next read builds it again.
        if (modeListDialog == null) {
            modeListDialog = new BottomOptionDialog<>(requireContext(), modes);
            modeListDialog.setItemClickListener(this::onModeSelected);
            modeListDialog.create();
        } else {
            modeListDialog.setDataWithSelection(modes, autoModeInfo);
        }
        modeListDialog.show();
    }

    private void resetMode() {
        // Sets the sliders to zero, moves the chart's touch time to now, stops the preview and
        // starts an empty mode with its own step list. No write is made here.
        currentTime = TimeFormatter.formatHourMinute(System.currentTimeMillis());
        redValue = 0;
        greenValue = 0;
        blueValue = 0;
        whiteValue = 0;
        redSeekBar.setProgress(redValue);
        greenSeekBar.setProgress(greenValue);
        blueSeekBar.setProgress(blueValue);
        whiteSeekBar.setProgress(whiteValue);
        lineChart.setTouchTime(currentTime);
        autoModeInfo = new AutoModeInfo();
        nodes = new ArrayList<>();
        autoModeInfo.setModeSteps(nodes);
        if (handler != null) {
            handler.removeMessages(PREVIEW_MSG);
        }
        modeListDialog = null;
    }

    private void saveToOther() {
        saveDialog = showInputDialog(R.string.please_input_mode_name, this::saveModeAs);
    }

    public void setAutoModeInfo(AutoModeInfo autoModeInfo) {
        // Public so the host activity can load a returned mode. The sliders follow the chart's
        // point at currentTime; when that point is null they keep their values.
        this.autoModeInfo = autoModeInfo;
        lineChart.setAutoInfo(autoModeInfo);
        ModeStep model = lineChart.findDataPoint(currentTime);
        if (model != null) {
            redSeekBar.setProgress(model.getRed());
            greenSeekBar.setProgress(model.getGreen());
            blueSeekBar.setProgress(model.getBlue());
            whiteSeekBar.setProgress(model.getWhite());
        }
    }

    @Override
    public void onConnectSuccess(ConnectEvent event) {
        // Opens the write gate again after a connection.
        connected = true;
    }

    @Override
    public void onDisconnect(boolean isActive) {
        // A disconnect stops writes until the device connects again.
        this.connected = false;
        showToast(R.string.disconnect);
    }

    @Override
    public void onConnectFailure(BleException exception) {
        super.onConnectFailure(exception);
        connected = false;
    }

    private void writePreview(ModeStep model, int previewHour) {
        // Connection is checked before the step, so a disconnected device shows a toast even when
        // the step is null.
        if (!connected) {
            showToast(R.string.device_not_connected);
            Log.e(TAG, "writePreview: -----> 设备未连接！");
            return;
        }

        if (model == null) {
            Log.e(TAG, "writePreview: -----> 节点数据异常. ");
            return;
        }
        // The bytes carry the step and the preview hour and are sent with writeData, while
        // writeAutoMode uses writeDataWithoutResponse.
        byte[] data = DataUtils.getPreviewBytes(model, previewHour);
        BleConnectManager.getInstance().writeData(getBleDevice(), data);
    }

    /**
     * Writes the whole auto mode to the device.
     */
    public void writeAutoMode() {
        if (!connected) {
            showToast(R.string.device_not_connected);
            return;
        }
        if (autoModeInfo == null) {
            Log.e(TAG, "writeWhenSeekBarChange: -----> mAutoModeInfo = null！");
            return;
        }
        // Calls that come too soon after the last accepted write are dropped by TimeUtil's
        // throttle, so a write posted first wins over one posted later.
        if (TimeUtil.getInstance().isFastWriteAuto()) {
            Log.e(TAG, "writeWhenSeekBarChange: -----> isFastWriteAuto！");
            return;
        }

        List<ModeStep> modeSteps = autoModeInfo.getModeSteps();
        // A mode with no steps is not sent.
        if (modeSteps == null || modeSteps.size() < 1) {
            Log.e(TAG, "writeWhenSeekBarChange: -----> 灯光数据异常. ");
            return;
        }
        byte[] data = DataUtils.getAutoModeBytes(autoModeInfo);
        Log.e(TAG, "writeWhenSeekBarChange: -----> data = " + Arrays.toString(data));
        BleConnectManager.getInstance().writeDataWithoutResponse(getBleDevice(), data);
    }

}
