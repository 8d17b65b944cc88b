/*
 * Drives a Bluetooth light from six sliders: four raw channels (red, green, blue, white), a
 * brightness slider and a colour temperature slider. Brightness and colour temperature do not go
 * to the device themselves; they are turned into the four channel values. Preset buttons, the
 * clear button and saved modes load all four channels at once. Every send goes through
 * writeWhenSeekBarChange, which packs the four channel fields into one packet. The fields, the
 * sliders and the connected flag are the shared state; loadData restores the last values, onStop
 * stores them, and the lifecycle and visibility hooks resend them.
 */
package com.zenrelor.marggoo.ble.control.hands;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import app.kit.ble.data.BleDevice;
import app.kit.ble.event.ConnectEvent;
import app.kit.ble.exception.BleException;
import app.kit.ble.util.HexUtils;

import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.base.BaseFragment;
import com.zenrelor.marggoo.ble.DataUtils;
import com.zenrelor.marggoo.ble.connection.BleConnectManager;
import com.zenrelor.marggoo.ble.control.DeviceControlActivity;
import com.zenrelor.marggoo.ble.mode.ColorModeInfo;
import com.zenrelor.marggoo.util.AppUtils;
import com.zenrelor.marggoo.util.HexUtil;
import com.zenrelor.marggoo.util.TimeUtil;
import com.zenrelor.marggoo.widget.BottomOptionDialog;
import com.zenrelor.marggoo.widget.SeekBarProgress;

import java.util.List;

/**
 * Host activity must be a DeviceControlActivity, because getDevice casts to it to find the BLE
 * device to write to.
 */
public class HandsFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = HandsFragment.class.getSimpleName();
    /**
     * Slider views are set in initViews and stay null until then; setUserVisibleHint checks
     * sbpWhite for exactly that case.
     */
    private SeekBarProgress sbpRed;
    private SeekBarProgress sbpGreen;
    private SeekBarProgress sbpBlue;
    private SeekBarProgress sbpWhite;
    private SeekBarProgress sbpLight;
    private SeekBarProgress sbpCT;
    /** 当前设备是否连接 */
    private boolean connected;
    /** 各通道、亮度及色温的当前值 */
    private int red, green, blue, white, light, colorTemperature;
    /** DIY模式对象. */
    private ColorModeInfo diyMode;
    /**
     * Created by showSaveDialog, dismissed by saveMode after a successful save, and dismissed and
     * cleared in onDestroyView.
     */
    private AlertDialog inputDialog;
    /** 存储的DIY模式. */
    private List<ColorModeInfo> diyModes;
    /**
     * Built on the first showModeList call and reused after that; onDestroyView clears it.
     */
    private BottomOptionDialog<ColorModeInfo> modeListDialog;
    /** 布局是否可见. */
    private boolean visibleToUser;

    /**
     * Sets every channel, the brightness and the colour temperature to zero, then sends the zero
     * channels so the device goes dark.
     */
    private void clearAll() {
        light = colorTemperature = 0;
        sbpCT.setProgress(0);
        sbpLight.setProgress(light);

        red = green = white = blue = 0;
        sbpRed.setProgress(0);
        sbpGreen.setProgress(green);
        sbpBlue.setProgress(blue);
        sbpWhite.setProgress(white);
        writeWhenSeekBarChange();
    }

    /**
     * Maps a colour temperature value to the four channels with integer division, so fractions are
     * dropped. For 4000: red 100-10=90, green 73+3=76, blue 41+23=64 (4000/167 is 23.9), white
     * 10+23=33. Nothing is sent here; the slider's release callback does the write.
     */
    private void applyColorTemperature(int progressLight) {
        red = 100 - progressLight / 400;
        green = 73 + progressLight / 1250;
        blue = 41 + progressLight / 167;
        white = 10 + progressLight / 167;
        sbpRed.setProgress(red);
        sbpGreen.setProgress(green);
        sbpBlue.setProgress(blue);
        sbpWhite.setProgress(white);
    }

    /**
     * Each preset follows the same order: zero brightness and colour temperature and move their
     * sliders, then set the four fixed channel values, then send them.
     */
    private void setFishbowl() {
        light = colorTemperature = 0;
        sbpCT.setProgress(0);
        sbpLight.setProgress(light);

        red = 80;
        green = 40;
        blue = 61;
        white = 40;
        sbpRed.setProgress(red);
        sbpGreen.setProgress(green);
        sbpBlue.setProgress(blue);
        sbpWhite.setProgress(white);
        writeWhenSeekBarChange();
    }

    /**
     * Throws if the fragment is detached (getActivity is null) or hosted by another activity type.
     */
    private BleDevice getDevice() {
        return ((DeviceControlActivity) getActivity()).getLeDevice();
    }

    private void setGreenGrass() {
        colorTemperature = light = 0;
        sbpCT.setProgress(0);
        sbpLight.setProgress(light);

        red = 80;
        green = 100;
        blue = 100;
        white = 40;
        sbpRed.setProgress(red);
        sbpGreen.setProgress(green);
        sbpBlue.setProgress(blue);
        sbpWhite.setProgress(white);
        writeWhenSeekBarChange();
    }

    /**
     * Channel sliders only record their value while dragging. The brightness and colour
     * temperature sliders recompute all four channels on every change. Every slider sends only
     * when the touch is released, so a drag produces one write and not one per step.
     */
    private void initEvent() {
        sbpRed.setSeekBarChangeListener(new SeekBarProgress.ProgressListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                Log.i(TAG, "initEvent: -----> progress = " + progress);
                red = progress;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i(TAG, "onStopTrackingTouch: -----> progress = ");
                writeWhenSeekBarChange();
            }
        });
        sbpGreen.setSeekBarChangeListener(new SeekBarProgress.ProgressListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                green = progress;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                writeWhenSeekBarChange();
            }
        });
        sbpBlue.setSeekBarChangeListener(new SeekBarProgress.ProgressListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                blue = progress;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                writeWhenSeekBarChange();
            }
        });
        sbpWhite.setSeekBarChangeListener(new SeekBarProgress.ProgressListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                white = progress;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                writeWhenSeekBarChange();
            }
        });
        sbpLight.setSeekBarChangeListener(new SeekBarProgress.ProgressListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                light = progress;
                // The four channels are rebuilt from the stored colour temperature scaled by this
                // brightness, which overwrites any channel values set by hand.
                applyLight(light);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                writeWhenSeekBarChange();
            }
        });

        sbpCT.setSeekBarChangeListener(new SeekBarProgress.ProgressListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                colorTemperature = progress;
                // Channels are set to full strength for this temperature and brightness is not
                // applied, so moving this slider after the brightness slider discards the
                // brightness scaling.
                applyColorTemperature(colorTemperature);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                writeWhenSeekBarChange();
            }
        });
    }

    private void writeAfterResume() {
        writeWhenSeekBarChange();
    }

    /**
     * Shows the picked saved mode on the sliders and sends its channels right away.
     */
    private void onModeItemClick(View view, ColorModeInfo bean, int pos) {
        showMode(bean);
        writeWhenSeekBarChange();
    }

    /**
     * Empty names are rejected. The saved list is read again before the duplicate check, so modes
     * saved elsewhere since loadData are also counted. On either rejection a toast is shown and
     * nothing is stored or dismissed.
     */
    private void saveMode(String inputName) {
        if (TextUtils.isEmpty(inputName)) {
            showToast(R.string.please_input_name);
            return;
        }
        // 判断名称是否已存在.
        diyModes = AppUtils.getDeviceModes(requireContext());
        if (diyModes != null && AppUtils.isDeviceModeNameExist(diyModes, inputName)) {
            showToast(R.string.name_is_exist_change_other_please);
            return;
        }
        // This writes into the same diyMode object that onStop stores as the current mode, so the
        // saved name ends up on it too.
        diyMode.setRed(red);
        diyMode.setGreen(green);
        diyMode.setBlue(blue);
        diyMode.setWhite(white);
        diyMode.setLight(light);
        diyMode.setCt(colorTemperature);
        diyMode.setName(inputName);

        // 保存DIYMode
        AppUtils.saveDeviceMode(requireContext(), diyMode);
        inputDialog.dismiss();
    }

    private void writeWhenVisible() {
        writeWhenSeekBarChange();
    }

    /**
     * Same formulas as applyColorTemperature, but each result is multiplied by lightScroll and
     * then divided by 100. With colour temperature 4000 and brightness 50: red 90*50/100=45, green
     * 38, blue 32, white 33*50/100=16. Brightness 0 gives all zero channels.
     */
    private void applyLight(int lightScroll) {
        red = (100 - colorTemperature / 400) * lightScroll / 100;
        green = (73 + colorTemperature / 1250) * lightScroll / 100;
        blue = (41 + colorTemperature / 167) * lightScroll / 100;
        white = (10 + colorTemperature / 167) * lightScroll / 100;
        sbpRed.setProgress(red);
        sbpGreen.setProgress(green);
        sbpBlue.setProgress(blue);
        sbpWhite.setProgress(white);
    }

    private void setOpenAll() {
        light = colorTemperature = 0;
        sbpCT.setProgress(0);
        sbpLight.setProgress(light);

        red = 100;
        green = 100;
        blue = 100;
        white = 100;
        sbpRed.setProgress(red);
        sbpGreen.setProgress(green);
        sbpBlue.setProgress(blue);
        sbpWhite.setProgress(white);
        writeWhenSeekBarChange();
    }

    private void setPepper() {
        light = colorTemperature = 0;
        sbpCT.setProgress(0);
        sbpLight.setProgress(light);

        red = 81;
        green = 65;
        blue = 100;
        white = 30;
        sbpRed.setProgress(red);
        sbpGreen.setProgress(green);
        sbpBlue.setProgress(blue);
        sbpWhite.setProgress(white);
        writeWhenSeekBarChange();
    }

    /**
     * A null or empty stored list stops here with a toast, so the dialog is never built with no
     * items.
     */
    private void showModeList() {
        // 点击列表模式.
        diyModes = AppUtils.getDeviceModes(requireContext());
        // 判断是否存在DIY模式
        if (diyModes == null || diyModes.size() < 1) {
            showToast(R.string.without_mode_please_save_first);
            return;
        }

        // The list dialog is built once and afterwards refreshed with setData. onDestroyView nulls it, so a
        // new view gets a fresh dialog.
        if (modeListDialog == null) {
            modeListDialog = new BottomOptionDialog<>(requireContext(), diyModes);
            modeListDialog.setItemClickListener(this::onModeItemClick);
            modeListDialog.create();
        } else {
            modeListDialog.setData(diyModes);
        }

        // 弹出列表
        modeListDialog.show();
    }

    /**
     * Preset values here are red 100, green 60, blue 60 and white 20; the send follows the setter
     * order used by the other presets.
     */
    private void setRedGrass() {
        light = colorTemperature = 0;
        sbpCT.setProgress(0);
        sbpLight.setProgress(light);

        red = 100;
        sbpRed.setProgress(red);
        green = 60;
        sbpGreen.setProgress(green);
        blue = 60;
        sbpBlue.setProgress(blue);
        white = 20;
        sbpWhite.setProgress(white);
        writeWhenSeekBarChange();
    }

    /**
     * The dialog callback passes the typed text to saveMode, which keeps the dialog open on
     * rejection and closes it only after storing the mode.
     */
    private void showSaveDialog() {
        inputDialog = showInputDialog(R.string.please_input_mode_name, inputName -> saveMode(inputName));
    }

    /**
     * 根据DIY mode显示ui
     */
    private void showMode(ColorModeInfo mode) {
        // Only the four channel fields are assigned from the mode here; light and colorTemperature
        // are moved on their sliders but not set as fields in this method.
        sbpCT.setProgress(mode.getCt());
        sbpLight.setProgress(mode.getLight());
        sbpRed.setProgress(red = mode.getRed());
        sbpGreen.setProgress(green = mode.getGreen());
        sbpBlue.setProgress(blue = mode.getBlue());
        sbpWhite.setProgress(white = mode.getWhite());
    }

    private void setShrimpBowl() {
        light = colorTemperature = 0;
        sbpCT.setProgress(0);
        sbpLight.setProgress(light);

        red = 100;
        green = 84;
        blue = 79;
        white = 100;
        sbpRed.setProgress(red);
        sbpGreen.setProgress(green);
        sbpBlue.setProgress(blue);
        sbpWhite.setProgress(white);
        writeWhenSeekBarChange();
    }

    /**
     * Every device write goes through here to the shared BleConnectManager, using the device taken
     * from the host activity.
     */
    private void write(byte[] hexData) {
        BleConnectManager.getInstance().writeData(getDevice(), hexData);
    }

    /**
     * 将当前各通道的值写入蓝牙设备, 以设置颜色
     */
    private void writeWhenSeekBarChange() {
        // Without a connection nothing is sent; the field values stay as they are and go out with
        // the next successful write.
        if (!connected) {
            showToast(R.string.device_not_connected);
            return;
        }

        // When TimeUtil reports the call as too soon after the last one, the packet is dropped,
        // not queued, so the last values of a fast burst may only reach the device on a later
        // write.
        if (TimeUtil.getInstance().isFastWriteHands()) {
            Log.e(TAG, "writeWhenSeekBarChange: -----> isFastWriteHands");
            return;
        }

        // Packet is the header FF5501, then one byte per channel in the order red, green, blue,
        // white, then the tail from DataUtils.repeat("01", 4). The byte cast keeps the low 8 bits,
        // and the 0–100 slider values fit unchanged: red 100, green 60, blue 60, white 20 become
        // bytes 64 3C 3C 14.
        String sendStr = "FF5501" +
                HexUtils.encodeHexStr(new byte[]{
                        (byte) red,
                        (byte) green,
                        (byte) blue,
                        (byte) white,
                }, false)
                + DataUtils.repeat("01", 4);
        // The hex check result only goes into the log below; the bytes are decoded and sent
        // whatever it returns.
        boolean hexData = DataUtils.isHexString(sendStr);
        byte[] bytes = HexUtils.decodeHex(sendStr.toCharArray());
        Log.w(TAG, "writeWhenSeekBarChange: -----> hexData = " + hexData
                + ", hexStr = " + sendStr + ", bytes = " + HexUtil.toHexString(bytes));
        write(bytes);
    }

    @Override
    public void onStop() {
        // Stores the current values as the current mode, which loadData restores on the next load.
        super.onStop();
        // 保存sbp当前的值
        if (diyMode == null) {
            // Guards the case where loadData has not yet set diyMode, so the values are still
            // stored.
            diyMode = new ColorModeInfo();
        }
        diyMode.setRed(red);
        diyMode.setGreen(green);
        diyMode.setBlue(blue);
        diyMode.setWhite(white);
        diyMode.setLight(light);
        diyMode.setCt(colorTemperature);
        // 保存当前DIYMode
        AppUtils.saveLastDeviceMode(requireContext(), diyMode);
    }

    @Override
    public void onDestroyView() {
        // Unregistering pairs with the register call in initViews, so a new view does not add a
        // second listener.
        super.onDestroyView();
        // 移除连接监听并释放
        BleConnectManager.getInstance().unregisterConnectListener(this);
        // Leaving the view also closes the BLE connection through the shared manager.
        BleConnectManager.getInstance().disconnect();

        if (inputDialog != null) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            inputDialog = null;
        }

        // Cleared so that showModeList builds a new dialog for the next view instead of reusing
        // one tied to this view.
        if (modeListDialog != null) {
            if (modeListDialog.isShowing()) {
                modeListDialog.dismiss();
            }
            modeListDialog = null;
        }
    }

    @Override
    public void onConnectSuccess(ConnectEvent event) {
        // Only the connected flag changes here; nothing is resent when the link comes back.
        connected = true;
    }

    @Override
    public void onDisconnect(boolean isActive) {
        connected = false;
        showToast(R.string.disconnect);
    }

    @Override
    public void onConnectFailure(BleException exception) {
        // Super runs first, then the flag is cleared so later writes show the not-connected toast
        // instead of writing.
        super.onConnectFailure(exception);
        connected = false;
    }

    @Override
    public void onClick(View v) {
        // Each preset and the clear button send right away; save and read only open dialogs, and
        // the send for a read happens when an item is picked.
        switch (v.getId()) {
            case R.id.hands_btRedGrass: {
                setRedGrass();
            }
            break;
            case R.id.hands_btGreenGrass: {
                setGreenGrass();
            }
            break;
            case R.id.hands_btPepper: {
                setPepper();
            }
            break;
            case R.id.hands_btFishbowl: {
                setFishbowl();
            }
            break;
            case R.id.hands_btShrimpBowl: {
                setShrimpBowl();
            }
            break;
            case R.id.hands_btOpenAll: {
                setOpenAll();
            }
            break;
            case R.id.hands_tvSave:// 点击保存按钮
                showSaveDialog();
                break;
            case R.id.hands_tvRead:// 点击列表
                showModeList();
                break;
            case R.id.hands_tvClose:// 点击清空
                clearAll();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisibleToUser这属性的意思是该Fragment跟用户是否可见
        if (isVisibleToUser) {
            visibleToUser = true;
            Log.i(TAG, "setUserVisibleHint: -----> 可见, sbpWhite = " + sbpWhite);
            // sbpWhite is null when visibility is reported before initViews has run. In that case
            // nothing is written now, but visibleToUser is still recorded for onResume.
            if (sbpWhite != null) {
                // Posted on the slider view 400 ms later instead of run inline, and it still
                // passes the connected and rate checks in writeWhenSeekBarChange.
                sbpWhite.postDelayed(() -> writeWhenVisible(), 400);
            }
        } else {
            visibleToUser = false;
            Log.i(TAG, "setUserVisibleHint: -----> 不可见");
        }
    }

    /**
     * connected is read once here. Afterwards the connect, disconnect and connect-fail callbacks
     * change it.
     */
    @Override
    protected void loadData() {
        // 判断设备是否已连接
        connected = BleConnectManager.getInstance().isConnected(getDevice());
        // 读取当前模式
        diyMode = AppUtils.getLastDeviceMode(requireContext());

        // When no current mode is stored, a new ColorModeInfo is used and its values are shown.
        if (diyMode == null) {
            // Showing this fallback mode moves all sliders to the values a new ColorModeInfo
            // holds.
            diyMode = new ColorModeInfo();
        }
        // 显示ui
        showMode(diyMode);
        // 读取列表
        diyModes = AppUtils.getDeviceModes(requireContext());
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // All six sliders must exist in the layout: the listeners, presets and showMode use them
        // without null checks.
        sbpRed = rootView.findViewById(R.id.hands_sbpRed);
        sbpGreen = rootView.findViewById(R.id.hands_sbpGreen);
        sbpBlue = rootView.findViewById(R.id.hands_sbpBlue);
        sbpWhite = rootView.findViewById(R.id.hands_sbpWhite);
        sbpLight = rootView.findViewById(R.id.hands_sbpLight);
        sbpCT = rootView.findViewById(R.id.hands_sbpCT);

        rootView.findViewById(R.id.hands_btRedGrass).setOnClickListener(this);
        rootView.findViewById(R.id.hands_btGreenGrass).setOnClickListener(this);
        rootView.findViewById(R.id.hands_btPepper).setOnClickListener(this);
        rootView.findViewById(R.id.hands_btFishbowl).setOnClickListener(this);
        rootView.findViewById(R.id.hands_btShrimpBowl).setOnClickListener(this);
        rootView.findViewById(R.id.hands_btOpenAll).setOnClickListener(this);
        rootView.findViewById(R.id.hands_tvClose).setOnClickListener(this);
        rootView.findViewById(R.id.hands_tvSave).setOnClickListener(this);
        rootView.findViewById(R.id.hands_tvRead).setOnClickListener(this);
        initEvent();

        // 设置Bluetooth connectListener
        BleConnectManager.getInstance().registerConnectListener(this);
    }

    @Override
    protected int getLayoutId() {
        // Layout must contain every hands_ id looked up in initViews.
        return R.layout.fragment_hands;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes only if the page was last reported visible, so hidden pages do not resend their
        // values. sbpWhite is not null-checked here, so initViews must already have run.
        if (visibleToUser) {
            // Same 400 ms posted send as in setUserVisibleHint, subject to the same connection and
            // rate checks.
            sbpWhite.postDelayed(() -> writeAfterResume(), 400);
        }
    }
}
