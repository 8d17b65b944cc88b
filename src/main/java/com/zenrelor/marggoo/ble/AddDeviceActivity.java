/*
 * Scans for Bluetooth LE devices, lists the ones not already bound, and connects to the one the
 * user taps. onCreate wires up the list and starts the first scan, then registers with the
 * BleConnectManager singleton for scan and connect callbacks; onDestroy unregisters both.
 * onDeviceFound checks each result against the saved devices before adding it to the adapter. The
 * scan-finish and timeout callbacks only clear the loading indicators. A tap stops scanning and
 * asks the manager to connect; onConnectSuccess then opens DeviceSettingNameActivity for the
 * manager's connecting device and closes this screen.
 */
package com.zenrelor.marggoo.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.kit.ble.data.BleDevice;
import app.kit.ble.data.DeviceListResult;
import app.kit.ble.event.ConnectEvent;

import com.zenrelor.marggoo.DeviceSettingNameActivity;
import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.base.BaseActivity;
import com.zenrelor.marggoo.ble.connection.BleConnectManager;
import com.zenrelor.marggoo.ble.listener.ScanListener;
import com.zenrelor.marggoo.ble.mode.ModeName;
import com.zenrelor.marggoo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceActivity extends BaseActivity implements ScanListener {

    private RecyclerView recyclerView;
    private ScanDeviceAdapter adapter;
    /**
     * ScanDeviceAdapter stores this same list object, so every addDevice call appends here.
     * Nothing in this class clears it, so a pull-to-refresh rescan adds to the rows already shown.
     */
    private List<BleDevice> scanResults = new ArrayList<>();
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, AddDeviceActivity.class);
        context.startActivity(intent);
    }

    private void connectDevice(BleDevice device) {
        // 先清理一下扫描相关的状态
        showToast(R.string.start_to_connect_device);
        BleConnectManager.getInstance().stopScan();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        // No result comes back here; success is handled in onConnectSuccess, one of the callbacks
        // this activity registered for in onCreate.
        BleConnectManager.getInstance().connect(device);
    }

    private void onDeviceSelected(BleDevice device) {
        connectDevice(device);
    }

    private void onRefresh() {
        Log.i("Corvan", "onCreate: -----> onRefresh");
        startScan();
    }

    private void startScan() {
        // Both checks must pass. A missing default adapter fails both, Bluetooth switched off
        // fails the first, and a device without the BLE system feature fails the second; any
        // failure shows a long toast and no scan starts.
        if (isBluetoothEnabled() && isBleSupported(this)) {
            BleConnectManager.getInstance().startScan();
        } else {
            Toast.makeText(this, R.string.bluetooth_invalid, Toast.LENGTH_LONG).show();
        }
    }

    public boolean isBluetoothEnabled() {
        // getDefaultAdapter returns null on hardware without Bluetooth, which is reported as not
        // enabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        return adapter.isEnabled();
    }

    public boolean isBleSupported(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        boolean ble = pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        if (!ble) {
            return false;
        }

        return true;
    }

    @Override
    public void onScanFinish(DeviceListResult deviceList) {
        // Only resets the loading UI; devices were already added one by one in onDeviceFound, so
        // deviceList is not read.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onScanTimeout() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDeviceFound(BleDevice device) {
        // 需要过滤掉已绑定的设备
        List<ModeName> devices = AppUtils.getDevices(this);
        // With no saved devices there is nothing to filter against, so every result is shown.
        // Otherwise a result is dropped when its MAC equals the secondary name of any saved
        // device: with saved names X and Y, a result with MAC Y is logged and skipped.
        if (devices == null || devices.size() < 1) {
            adapter.addDevice(device);
            return;
        }
        for (ModeName boundDevice : devices) {
            if (boundDevice.getSecondaryName().equals(device.getMac())) {
                Log.e("AddDeviceActivity", "onDeviceFound: -----> 已绑定");
                return;
            }
        }
        adapter.addDevice(device);

    }

    @Override
    public void onConnectSuccess(ConnectEvent event) {
        super.onConnectSuccess(event);
        // The device comes from the manager, not from the event. finish() then removes this
        // screen, so going back skips it.
        DeviceSettingNameActivity.start(this, BleConnectManager.getInstance().getConnectingDevice());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        recyclerView = findViewById(R.id.add_rvDevices);
        progressBar = findViewById(R.id.add_pbScanning);
        refreshLayout = findViewById(R.id.aad_swipeRefreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayout.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new ScanDeviceAdapter(scanResults);
        recyclerView.setAdapter(adapter);

        adapter.setOnDeviceClickListener(this::onDeviceSelected);

        // The swipe indicator is cleared before the first scan so it shows only on a user pull;
        // the refresh listener is attached after that initial scan call.
        refreshLayout.setRefreshing(false);
        startScan();
        refreshLayout.setOnRefreshListener(this::onRefresh);
        BleConnectManager.getInstance().registerConnectListener(this);
        BleConnectManager.getInstance().registerScanListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleConnectManager.getInstance().unregisterConnectListener(this);
        BleConnectManager.getInstance().unregisterScanListener(this);
    }
}
