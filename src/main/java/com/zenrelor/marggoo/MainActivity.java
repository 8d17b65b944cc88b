/*
 * Lists the devices stored by AppUtils and feeds scan results from the shared BleConnectManager
 * into the adapter to mark which ones are reachable. Each resume reloads the stored list,
 * registers this screen for scan and connect callbacks, and starts a scan; pause removes both
 * registrations. Row taps arrive through MyDeviceAdapter's listener together with a scanned
 * BleDevice, or null. The tap handler only starts the connection, and onConnectSuccess then opens
 * the control screen.
 */
package com.zenrelor.marggoo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.kit.ble.data.BleDevice;
import app.kit.ble.data.DeviceListResult;
import app.kit.ble.event.ConnectEvent;

import com.zenrelor.marggoo.base.BaseActivity;
import com.zenrelor.marggoo.ble.AddDeviceActivity;
import com.zenrelor.marggoo.ble.MyDeviceAdapter;
import com.zenrelor.marggoo.ble.connection.BleConnectManager;
import com.zenrelor.marggoo.ble.control.DeviceControlActivity;
import com.zenrelor.marggoo.ble.listener.ScanListener;
import com.zenrelor.marggoo.ble.mode.ModeName;
import com.zenrelor.marggoo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: the bound lights, online when the latest scan saw them. A tap connects an online light
 * and opens its control screen; a long press removes a light.
 */
public class MainActivity extends BaseActivity implements ScanListener, MyDeviceAdapter.OnMyDeviceActionListener {

    private MyDeviceAdapter adapter;
    private AlertDialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = findViewById(R.id.main_rvDevices);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; onResume fills it, and onResume runs before the screen is first shown.
        adapter = new MyDeviceAdapter(null);
        adapter.setOnDeviceActionListener(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.main_btAdd).setOnClickListener(v -> AddDeviceActivity.start(this));
        requestBlePermissions();
    }

    /**
     * Scanning needs location, and from Android 12 nearby devices too. The answer resumes this
     * screen, which scans again.
     */
    private void requestBlePermissions() {
        // Example: on API 31 or higher all three are checked; below that, only fine location.
        String[] needed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Asks only for the permissions not yet granted and skips the request entirely when none
        // are missing; request code 1 is not read back in this class.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        }
    }

    /**
     * Listens only while in front, so the add screen's connection does not open a control screen
     * from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up a device that was named or deleted on another screen
        // before this one came back.
        adapter.updateMyDevices(AppUtils.getDevices(this));
        BleConnectManager.getInstance().registerScanListener(this);
        BleConnectManager.getInstance().registerConnectListener(this);
        // The scan starts after both registrations, so its results have a listener to reach.
        BleConnectManager.getInstance().startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BleConnectManager.getInstance().unregisterScanListener(this);
        BleConnectManager.getInstance().unregisterConnectListener(this);
    }

    @Override
    public void onScanFinish(DeviceListResult devices) {
        // Each finished scan replaces the online state with the devices that scan found.
        adapter.updateOnlineState(devices.getDeviceList());
    }

    @Override
    public void onScanTimeout() {
        // A timeout passes null, so this scan gives the adapter no found devices.
        adapter.updateOnlineState(null);
    }

    /**
     * Single finds are ignored; the online state changes only once per finished or timed-out scan.
     */
    @Override
    public void onDeviceFound(BleDevice device) {
    }

    @Override
    public void onDeviceClick(ModeName device, BleDevice bleDevice) {
        // Without a scanned BleDevice there is nothing to connect to, so only the R.string.outline
        // toast shows.
        if (bleDevice == null) {
            showToast(R.string.outline);
            return;
        }
        // The scan is stopped before connecting; the control screen opens later from
        // onConnectSuccess, not here.
        BleConnectManager.getInstance().stopScan();
        BleConnectManager.getInstance().connect(bleDevice);
    }

    @Override
    public void onDeviceLongClick(ModeName device) {
        // The dialog is kept in a field so the confirm handler, which is built before
        // showConfirmDialog returns, can dismiss it. The device is deleted from storage first and
        // from the list second.
        deleteDialog = showConfirmDialog(R.string.delete_device, R.string.delete_device_confirm, v -> {
            AppUtils.deleteDevice(this, device);
            adapter.removeDevice(device);
            deleteDialog.dismiss();
        });
    }

    @Override
    public void onConnectSuccess(ConnectEvent event) {
        // Tells the adapter which device connected, then opens the control screen with the event's
        // device.
        adapter.onDeviceConnected(event.getDevice());
        DeviceControlActivity.start(this, event.getDevice());
    }
}
