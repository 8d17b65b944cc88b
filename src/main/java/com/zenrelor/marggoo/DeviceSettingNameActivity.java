/*
 * Takes a name for the device handed over by start and refuses it if it is empty or already used
 * by another device. Otherwise it stores the name through AppUtils.renameDevice and passes the
 * same device on to the control screen.
 */
package com.zenrelor.marggoo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import app.kit.ble.data.BleDevice;

import com.zenrelor.marggoo.base.BaseActivity;
import com.zenrelor.marggoo.ble.control.DeviceControlActivity;
import com.zenrelor.marggoo.util.AppUtils;

/**
 * Names a newly connected light, which binds it, then opens its control screen.
 */
public class DeviceSettingNameActivity extends BaseActivity {

    private static final String EXTRA_LE_DEVICE = "leDevice";

    private BleDevice device;
    private EditText nameText;

    public static void start(Context context, BleDevice device) {
        Intent intent = new Intent(context, DeviceSettingNameActivity.class);
        intent.putExtra(EXTRA_LE_DEVICE, device);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_name);
        // Null if the intent lacks the extra; start always sets it.
        device = getIntent().getParcelableExtra(EXTRA_LE_DEVICE);
        nameText = findViewById(R.id.dsn_etName);
        findViewById(R.id.dsn_btSave).setOnClickListener(v -> saveName(nameText.getText().toString()));
    }

    private void saveName(String name) {
        // Both checks return before anything is stored, so a refused name leaves the device
        // unnamed and this screen open for another try.
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_name);
            return;
        }
        if (AppUtils.isDeviceNameExist(this, name)) {
            showToast(R.string.name_is_exist_change_other_please);
            return;
        }
        AppUtils.renameDevice(this, device, name);
        DeviceControlActivity.start(this, device);
        // Finishing after the start takes this screen off the back stack, so back from the control
        // screen skips it.
        finish();
    }
}
