package com.zenrelor.marggoo.ble.control.hands;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import b.b.a.f.a_2;
import b.b.a.g.c_2;

import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.base.BaseFragment;
import com.zenrelor.marggoo.ble.BleHexUtils;
import com.zenrelor.marggoo.ble.bean.DiyMode;
import com.zenrelor.marggoo.ble.connection.BleConnectionManager;
import com.zenrelor.marggoo.ble.control.DeviceControlActivity;
import com.zenrelor.marggoo.helper.DiyModeStorage;
import com.zenrelor.marggoo.helper.WriteStateHelper;
import com.zenrelor.marggoo.widget.ListDialog;
import com.zenrelor.marggoo.widget.SeekBarProgress;
import com.zenrelor.marggoo.widget.adapter.BaseListAdapter;

import java.util.List;

/**
 * Slider panel that sets four channel levels, plus light and colour-temperature values that derive
 * them, and sends them to the connected BLE device; it also saves and reloads named DIY modes.
 */
public class HandsFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = HandsFragment.class.getSimpleName();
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
    private DiyMode diyMode;
    private AlertDialog inputDialog;
    /** 存储的DIY模式. */
    private List<DiyMode> diyModes;
    private ListDialog modeListDialog;
    /** 布局是否可见. */
    private boolean visibleToUser;

    private void clearAll() {
        // Light and colour temperature are reset before the channels are set, so if those slider
        // resets recompute the channels, the values assigned afterwards still win. The preset
        // methods below follow the same order.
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
     * Maps colour-temperature progress to base channel levels with integer division. Light is not
     * applied here. 0 gives 100, 73, 41, 10; 8350 gives 80 (100-20), 79 (73+6), 91 (41+50), 60
     * (10+50).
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

    private a_2 getDevice() {
        // The host activity must be a DeviceControlActivity; any other host throws
        // ClassCastException.
        return ((DeviceControlActivity) i()).getBleDevice();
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
     * Channel sliders only update their field while dragging, and the device is written once, on
     * release. The light and colour-temperature sliders also recompute all four channels during
     * the drag, which overwrites manually set channel values.
     */
    private void initEvent() {
        sbpRed.setSeekBarChangeListener(new SeekBarProgress.OnProgressChangeListener() {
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
        sbpGreen.setSeekBarChangeListener(new SeekBarProgress.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                green = progress;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                writeWhenSeekBarChange();
            }
        });
        sbpBlue.setSeekBarChangeListener(new SeekBarProgress.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                blue = progress;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                writeWhenSeekBarChange();
            }
        });
        sbpWhite.setSeekBarChangeListener(new SeekBarProgress.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                white = progress;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                writeWhenSeekBarChange();
            }
        });
        sbpLight.setSeekBarChangeListener(new SeekBarProgress.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                light = progress;
                applyLight(light);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                writeWhenSeekBarChange();
            }
        });

        sbpCT.setSeekBarChangeListener(new SeekBarProgress.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {
                colorTemperature = progress;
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
     * Shows the chosen mode and sends its channels to the device at once.
     */
    private void onModeItemClick(View view, DiyMode bean, int pos) {
        showMode(bean);
        writeWhenSeekBarChange();
    }

    private void saveMode(String inputName) {
        // An empty name keeps the dialog open and saves nothing.
        if (TextUtils.isEmpty(inputName)) {
            showToast(R.string.please_input_name);
            return;
        }
        // 判断名称是否已存在.
        diyModes = DiyModeStorage.getDiyModes(s());
        if (diyModes != null && DiyModeStorage.containsName(diyModes, inputName)) {
            showToast(R.string.name_is_exist_change_other_please);
            return;
        }
        // This writes into the same diyMode object that C0 stores as the current mode, so the
        // saved name ends up on it too.
        diyMode.setRed(red);
        diyMode.setGreen(green);
        diyMode.setBlue(blue);
        diyMode.setWhite(white);
        diyMode.setLight(light);
        diyMode.setColorTemperature(colorTemperature);
        diyMode.setName(inputName);

        // 保存DIYMode
        DiyModeStorage.saveDiyMode(s(), diyMode);
        // The dialog closes only after a successful save.
        inputDialog.dismiss();
    }

    private void writeWhenVisible() {
        writeWhenSeekBarChange();
    }

    /**
     * Scales the colour-temperature base by lightScroll percent. Multiplying before dividing by
     * 100 keeps precision. With colorTemperature 0 and lightScroll 50 this gives 50, 36, 20, 5.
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

    private void showModeList() {
        // 点击列表模式.
        diyModes = DiyModeStorage.getDiyModes(s());
        // 判断是否存在DIY模式
        if (diyModes == null || diyModes.size() < 1) {
            showToast(R.string.without_mode_please_save_first);
            return;
        }

        // The list dialog is built once and afterwards refreshed with setData. j0 nulls it, so a
        // new view gets a fresh dialog.
        if (modeListDialog == null) {
            modeListDialog = new ListDialog<>(s(), diyModes);
            modeListDialog.setOnItemClickListener((BaseListAdapter.OnItemClickListener<DiyMode>) (view, item, position) -> onModeItemClick(view, item, position));
            modeListDialog.create();
        } else {
            modeListDialog.setData(diyModes);
        }

        // 弹出列表
        modeListDialog.show();
    }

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

    private void showSaveDialog() {
        inputDialog = showInputDialog(R.string.please_input_mode_name, inputName -> saveMode(inputName));
    }

    /**
     * 根据DIY mode显示ui
     */
    private void showMode(DiyMode mode) {
        // Only the light and colour-temperature sliders are set here, not their fields. The
        // channels are set last so that they override anything derived from those two sliders.
        sbpCT.setProgress(mode.getColorTemperature());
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

    private void write(byte[] hexData) {
        BleConnectionManager.getInstance().write(getDevice(), hexData);
    }

    /**
     * 将当前各通道的值写入蓝牙设备, 以设置颜色
     */
    private void writeWhenSeekBarChange() {
        // Without a connection nothing is sent and the user sees a toast. Every preset, slider
        // release, mode pick and visibility change ends here.
        if (!connected) {
            showToast(R.string.device_not_connected);
            return;
        }

        // While this flag is set the write is dropped silently, with no toast and no retry, so the
        // device keeps its previous values.
        if (WriteStateHelper.getInstance().isFastWriteHands()) {
            Log.e(TAG, "writeWhenSeekBarChange: -----> isFastWriteHands");
            return;
        }

        // The frame is "FF5501", then the four channel bytes in red, green, blue, white order,
        // then "01" four times. Channel values are expected in 0..100, which fits a signed byte
        // without wrapping.
        String sendStr = "FF5501" +
                c_2.d(new byte[]{
                        (byte) (red * 100 / 100),
                        (byte) (green * 100 / 100),
                        (byte) (blue * 100 / 100),
                        (byte) (white * 100 / 100),
                }, false)
                + BleHexUtils.repeat("01", 4);
        boolean hexData = BleHexUtils.isHexString(sendStr);
        byte[] bytes = c_2.a(sendStr.toCharArray());
        Log.w(TAG, "writeWhenSeekBarChange: -----> hexData = " + hexData
                + ", hexStr = " + sendStr + ", bytes = " + BleHexUtils.toHexString(bytes));
        write(bytes);
    }

    @Override
    public void C0() {
        // Stores the current values as the current mode, which initData restores on the next load.
        super.C0();
        // 保存sbp当前的值
        if (diyMode == null) {
            diyMode = new DiyMode();
        }
        diyMode.setRed(red);
        diyMode.setGreen(green);
        diyMode.setBlue(blue);
        diyMode.setWhite(white);
        diyMode.setLight(light);
        diyMode.setColorTemperature(colorTemperature);
        // 保存当前DIYMode
        DiyModeStorage.saveCurrentMode(s(), diyMode);
    }

    @Override
    public void j0() {
        super.j0();
        // 移除连接监听并释放
        BleConnectionManager.getInstance().removeConnectListener(this);
        BleConnectionManager.getInstance().release();

        // Both dialogs are dismissed and dropped so that neither outlives the view.
        if (inputDialog != null) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            inputDialog = null;
        }

        if (modeListDialog != null) {
            if (modeListDialog.isShowing()) {
                modeListDialog.dismiss();
            }
            modeListDialog = null;
        }
    }

    @Override
    public void onDisconnected(boolean status) {
        connected = false;
        showToast(R.string.disconnect);
    }

    @Override
    public void onConnectFail(b.b.a.e.a_2 exception) {
        super.onConnectFail(exception);
        connected = false;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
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
    public void q1(boolean isVisibleToUser) {
        super.q1(isVisibleToUser);
        // isVisibleToUser这属性的意思是该Fragment跟用户是否可见
        if (isVisibleToUser) {
            visibleToUser = true;
            Log.i(TAG, "setUserVisibleHint: -----> 可见, sbpWhite = " + sbpWhite);
            // sbpWhite is null when visibility is reported before initView has run. In that case
            // nothing is written now, but visibleToUser is still recorded for z0.
            if (sbpWhite != null) {
                // The write runs 400 ms later on the UI thread, not inside this callback.
                sbpWhite.postDelayed(() -> writeWhenVisible(), 400);
            }
        } else {
            visibleToUser = false;
            Log.i(TAG, "setUserVisibleHint: -----> 不可见");
        }
    }

    /**
     * connected is read once here. Afterwards, only the disconnect and connect-fail callbacks
     * change it.
     */
    @Override
    protected void initData() {
        // 判断设备是否已连接
        connected = BleConnectionManager.getInstance().isConnected(getDevice());
        // 读取当前模式
        diyMode = DiyModeStorage.getCurrentMode(s());

        // When no current mode is stored, a new DiyMode is used and its values are shown.
        if (diyMode == null) {
            diyMode = new DiyMode();
        }
        // 显示ui
        showMode(diyMode);
        // 读取列表
        diyModes = DiyModeStorage.getDiyModes(s());
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        sbpRed = (SeekBarProgress) rootView.findViewById(R.id.hands_sbpRed);
        sbpGreen = (SeekBarProgress) rootView.findViewById(R.id.hands_sbpGreen);
        sbpBlue = (SeekBarProgress) rootView.findViewById(R.id.hands_sbpBlue);
        sbpWhite = (SeekBarProgress) rootView.findViewById(R.id.hands_sbpWhite);
        sbpLight = (SeekBarProgress) rootView.findViewById(R.id.hands_sbpLight);
        sbpCT = (SeekBarProgress) rootView.findViewById(R.id.hands_sbpCT);

        rootView.findViewById(R.id.hands_btRedGrass).setOnClickListener(this);
        rootView.findViewById(R.id.hands_btGreenGrass).setOnClickListener(this);
        rootView.findViewById(R.id.hands_btPepper).setOnClickListener(this);
        rootView.findViewById(R.id.hands_btFishbowl).setOnClickListener(this);
        rootView.findViewById(R.id.hands_btShrimpBowl).setOnClickListener(this);
        rootView.findViewById(R.id.hands_btOpenAll).setOnClickListener(this);
        rootView.findViewById(R.id.hands_tvClose).setOnClickListener(this);
        rootView.findViewById(R.id.hands_tvSave).setOnClickListener(this);
        rootView.findViewById(R.id.hands_tvRead).setOnClickListener(this);
        // Listeners are attached only after every slider has been found, since initEvent
        // dereferences each one.
        initEvent();

        // 设置Bluetooth connectListener
        BleConnectionManager.getInstance().addConnectListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hands;
    }

    @Override
    public void z0() {
        super.z0();
        // Writes only if the page was last reported visible, so hidden pages do not resend their
        // values. sbpWhite is not null-checked here, so initView must already have run.
        if (visibleToUser) {
            sbpWhite.postDelayed(() -> writeAfterResume(), 400);
        }
    }
}
