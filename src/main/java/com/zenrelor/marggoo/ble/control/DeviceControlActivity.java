/*
 * Hosts control of one BLE light. The device arrives as an intent extra. On creation the screen
 * scans the device's GATT services, sends the current time through one writable characteristic,
 * and builds a two-page pager with the manual page at index 0 and the auto mode page at index 1.
 * Swiping is off, so only the radio group switches pages. The selected page index is stored in
 * preferences on destroy and restored on the next create. The screen listens for connection
 * events, disconnects when destroyed, offers a rename dialog, and passes an auto mode from an
 * activity result with request code 101 to the auto page.
 */
package com.zenrelor.marggoo.ble.control;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.kit.ble.BleManager;
import app.kit.ble.common.PropertyType;
import app.kit.ble.data.BleDevice;
import app.kit.ble.event.ConnectEvent;

import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.ble.DataUtils;
import com.zenrelor.marggoo.ble.connection.BleConnectManager;
import com.zenrelor.marggoo.ble.control.auto.AutoModeFragment;
import com.zenrelor.marggoo.ble.control.hands.HandsFragment;
import com.zenrelor.marggoo.ble.control.sunset.SetSunModeActivity;
import com.zenrelor.marggoo.ble.mode.AutoModeInfo;
import com.zenrelor.marggoo.base.BaseActivity;
import com.zenrelor.marggoo.base.BaseFragment;
import com.zenrelor.marggoo.util.AppUtils;
import com.zenrelor.marggoo.util.PrefsUtils;
import com.zenrelor.marggoo.util.TimeUtil;
import com.zenrelor.marggoo.widget.ScrollableViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Device control screen with a manual page and an auto mode page.
 */
public class DeviceControlActivity extends BaseActivity {

    private static final String TAG = "DeviceControlActivity";

    /**
     * Preferences key for the pager index that onDestroy saves and initPager reads back.
     */
    private static final String KEY_LAST_PAGER = "LAST_PAGER";

    /**
     * Intent extra key under which start puts the BleDevice and initPager reads it.
     */
    private static final String EXTRA_LE_DEVICE = "leDevice";

    private ScrollableViewPager viewPager;
    private RadioGroup modeGroup;
    private RadioButton handsButton;
    private RadioButton autoButton;
    private RadioButton sunButton;

    /**
     * Kept so saveDeviceName can close it after a valid rename and onDestroy can dismiss it if it
     * is still showing.
     */
    private AlertDialog renameDialog;

    /**
     * Device from the intent, and null when the extra is missing; changeDeviceName then does
     * nothing and initBleCharacteristics logs and returns.
     */
    private BleDevice leDevice;

    private HandsFragment handsFragment;
    private AutoModeFragment autoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drvices_control);
        modeGroup = findViewById(R.id.adc_radioGroup);
        handsButton = findViewById(R.id.adc_rbHands);
        autoButton = findViewById(R.id.adc_rbAuto);
        sunButton = findViewById(R.id.adc_rbSun);
        viewPager = findViewById(R.id.adc_vpMode);
        // Pages change only through the radio group, so swiping is turned off.
        viewPager.setScrollable(false);
        initPager();
        BleConnectManager.getInstance().registerConnectListener(this);
    }

    @Override
    protected void onDestroy() {
        BleConnectManager.getInstance().unregisterConnectListener(this);
        // Leaving the screen closes the device connection, before the page index is saved.
        BleConnectManager.getInstance().disconnect();

        PrefsUtils.putInt(this, KEY_LAST_PAGER, viewPager.getCurrentItem());


        super.onDestroy();
        if (renameDialog != null) {
            if (renameDialog.isShowing()) {
                renameDialog.dismiss();
            }
            renameDialog = null;
        }
    }

    private void initPager() {
        Intent intent = getIntent();
        // Without an intent there is no device, and the pager is left without an adapter or radio
        // listener.
        if (intent == null) {
            showToast(R.string.data_error);
            return;
        }
        leDevice = intent.getParcelableExtra(EXTRA_LE_DEVICE);

        // Runs once, at creation; if the device has no open connection yet, nothing is written.
        initBleCharacteristics(leDevice);
        // Checked before the listener is attached below, so this does not move the pager.
        handsButton.setChecked(true);
        // Page order matters: index 0 is the hands page and index 1 the auto page, and
        // onModeChecked, onActivityResult and the saved index all rely on it.
        final List<BaseFragment> fragments = new ArrayList<>();
        handsFragment = new HandsFragment();
        autoFragment = new AutoModeFragment();
        fragments.add(handsFragment);
        fragments.add(autoFragment);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public BaseFragment getItem(int i) {
                return fragments.get(i);
            }
        });
        modeGroup.setOnCheckedChangeListener(this::onModeChecked);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // A negative stored value is clamped to 0, and any nonzero value checks the auto button;
        // for example a stored 1 shows page 1 and checks adc_rbAuto, whose listener sets page 1
        // again.
        int lastFragment = PrefsUtils.getInt(this, KEY_LAST_PAGER);
        if (lastFragment < 0) {
            lastFragment = 0;
        }
        viewPager.setCurrentItem(lastFragment, false);
        modeGroup.check(lastFragment == 0 ? R.id.adc_rbHands : R.id.adc_rbAuto);
    }

    private void saveDeviceName(String deviceName) {
        // An empty name, or one a saved device already uses, shows a toast and leaves the dialog
        // open for another try.
        if (TextUtils.isEmpty(deviceName)) {
            showToast(R.string.please_input_name);
            return;
        }
        if (AppUtils.isDeviceNameExist(this, deviceName)) {
            showToast(R.string.name_is_exist_change_other_please);
            return;
        }
        AppUtils.renameDevice(this, leDevice, deviceName);
        renameDialog.dismiss();
    }

    private void onModeChecked(RadioGroup radioGroup, int id) {
        // Maps the two mode buttons to pages 0 and 1; any other id, such as the sun button, leaves
        // the page unchanged.
        switch (id) {
            case R.id.adc_rbHands:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.adc_rbAuto:
                viewPager.setCurrentItem(1, false);
                break;
            default:
                break;
        }
    }

    /**
     * Called from the delayed runnable posted in onActivityResult; it loads the mode into the auto
     * page and writes it to the device.
     */
    private void applyAutoMode(AutoModeInfo autoInfo) {
        autoFragment.setAutoModeInfo(autoInfo);
        autoFragment.writeAutoMode();
    }

    public static void start(Context context, BleDevice bleDevice) {
        // Repeated taps inside the fast-click window are dropped, so one tap opens one screen.
        if (TimeUtil.getInstance().isFastClick()) {
            return;
        }

        Intent starter = new Intent(context, DeviceControlActivity.class);
        starter.putExtra(EXTRA_LE_DEVICE, bleDevice);
        context.startActivity(starter);
    }

    public BleDevice getLeDevice() {
        return leDevice;
    }

    /**
     * Logs the GATT services and characteristics of the device and writes the
     * current time through the writable control characteristic.
     */
    public void initBleCharacteristics(final BleDevice bleDevice) {
        // With no device, or no open connection in BleManager, nothing is logged or written.
        if (bleDevice == null) {
            Log.e(TAG, "initBleWrite: -----> leDevice == null, ");
            return;
        }

        final ConnectEvent connection = BleManager.getInstance().getConnection(bleDevice);
        if (connection == null) {
            Log.e(TAG, "initBleWrite: -----> deviceMirror == null, mac = " + bleDevice.getMac());
            return;
        }

        BluetoothGatt bluetoothGatt = connection.getGatt();
        // Only services the GATT object already holds are walked, and each characteristic is
        // logged by its properties.
        List<BluetoothGattService> services = bluetoothGatt.getServices();
        for (BluetoothGattService service : services) {
            String serviceUuid = service.getUuid().toString();
            Log.i(TAG, "initBleWrite: -----> serviceUuid = " + serviceUuid);


            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                String crtUuid = characteristic.getUuid().toString();
                int charaProp = characteristic.getProperties();
                // The read branch runs only for characteristics that are not writable, while
                // notify and indicate are checked separately below.
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    Log.i(TAG, "initBleWrite: 可写服务-----> crtUuid = " + crtUuid + ", charaProp = " + charaProp);

                    // Only the writable characteristic matching this fixed UUID is used: it is
                    // handed to BleConnectManager through writeCharacteristic, then the time
                    // setting bytes are written.
                    if ("8653000c-43e6-47b7-9cb0-5fc21d4ae340".equals(crtUuid)) {
                        Log.e(TAG, "greenGrass: 可写服务-----> crtUuid = " + crtUuid + ", charaProp = " + charaProp);
                        BleConnectManager.getInstance().writeCharacteristic(bleDevice, PropertyType.PROPERTY_WRITE, service.getUuid(), characteristic.getUuid(), null);
                        byte[] bytes = DataUtils.getSettingTimeBytes();
                        Log.i(TAG, "initBleWrite: writeTime-----> " + bytes);
                        // getLeDevice() returns the field set in initPager, which is the same
                        // object passed in here on that path.
                        BleConnectManager.getInstance().writeData(getLeDevice(), bytes);
                    }

                } else if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                    Log.i(TAG, "initBleWrite: 可读服务-----> crtUuid = " + crtUuid + ", charaProp = " + charaProp);
                }

                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    Log.i(TAG, "initBleWrite: -----> PROPERTY_NOTIFY  (notify通知)模式，crtUuid = " + crtUuid + ", charaProp = " + charaProp);

                } else if ((charaProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                    Log.i(TAG, "initBleWrite: -----> PROPERTY_INDICATE  (INDICATE通知)模式,crtUuid = " + crtUuid + ", charaProp = " + charaProp);
                }
                Log.i(TAG, "initBleWrite: 2222-----> serviceUuid = " + serviceUuid);
            }

        }
    }


    public void changeDeviceName(View view) {
        if (leDevice == null) {
            return;
        }
        // The returned dialog is kept so saveDeviceName and onDestroy can dismiss it.
        renameDialog = showInputDialog(R.string.change_device_name, this::saveDeviceName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 101 with RESULT_OK carries a mode; every other result is just logged.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data == null) {
                Log.e(TAG, "data == null");
                return;
            }
            final AutoModeInfo autoInfo = (AutoModeInfo) data.getSerializableExtra("AutoModeInfo");
            // applyAutoMode touches the auto page's chart and seek bars, so it runs 400 ms after
            // switching to that page rather than at once. Posted before the switch, so it writes
            // ahead of the page's own 400 ms write, which the fast-write guard then drops.
            viewPager.postDelayed(() -> applyAutoMode(autoInfo), 400);
            // Checking the auto button also fires onModeChecked, which sets page 1 again.
            viewPager.setCurrentItem(1, false);
            modeGroup.check(R.id.adc_rbAuto);
        } else {
            Log.i(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);
        }
    }

    public void sunset(View view) {
        SetSunModeActivity.launch(this);
    }

}
