/*
 * Stand-in for the outside Bluetooth LE library the app was written against; no registry serves
 * it. A small working replacement over Android's own Bluetooth API, with only the members the app
 * calls (see README.md).
 */
package app.kit.ble.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.kit.ble.data.BleDevice;
import app.kit.ble.data.DeviceListResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns sightings into BleDevices for its listener and keeps one per MAC for the scan's end.
 */
public class ScanCallback implements BluetoothAdapter.LeScanCallback {

    private final IScanCallback listener;
    private final Map<String, BleDevice> seen = new LinkedHashMap<>();

    public ScanCallback(IScanCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        BleDevice sighting = new BleDevice(device, rssi, scanRecord);
        BleDevice known = seen.get(sighting.getMac());
        if (known == null) {
            seen.put(sighting.getMac(), sighting);
        } else {
            known.update(rssi, scanRecord);
        }
        listener.onDeviceFound(sighting);
    }

    /** BleManager calls this when a scan starts. */
    public void clear() {
        seen.clear();
    }

    /** BleManager calls this when a scan ends. */
    public void finish() {
        if (seen.isEmpty()) {
            listener.onScanTimeout();
        } else {
            listener.onScanFinish(new DeviceListResult(new ArrayList<>(seen.values())));
        }
    }
}
