/*
 * Stand-in for the outside Bluetooth LE library the app was written against; no registry serves
 * it. A small working replacement over Android's own Bluetooth API, with only the members the app
 * calls (see README.md).
 */
package app.kit.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.kit.ble.callback.ConnectCallback;
import app.kit.ble.callback.scan.ScanCallback;
import app.kit.ble.data.BleDevice;
import app.kit.ble.event.ConnectEvent;
import app.kit.ble.exception.BleException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Scans, connects and keeps the live connections by MAC.
 */
public class BleManager {

    /** A scan runs this long, then reports what it saw. */
    public static final long SCAN_PERIOD_MS = 10000;

    private static final BleManager INSTANCE = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<ScanCallback, Runnable> scanEnds = new HashMap<>();
    private final Map<String, Link> links = new HashMap<>();
    private Context context;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Without an adapter, or with Bluetooth off, the callback times out at once.
     */
    public void startScan(ScanCallback callback) {
        stopScan(callback);
        callback.clear();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.finish();
            return;
        }
        Runnable end = () -> {
            scanEnds.remove(callback);
            adapter.stopLeScan(callback);
            callback.finish();
        };
        scanEnds.put(callback, end);
        adapter.startLeScan(callback);
        handler.postDelayed(end, SCAN_PERIOD_MS);
    }

    /** Stops without a report. */
    public void stopScan(ScanCallback callback) {
        Runnable end = scanEnds.remove(callback);
        if (end == null) {
            return;
        }
        handler.removeCallbacks(end);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.stopLeScan(callback);
        }
    }

    public void connect(BleDevice device, ConnectCallback callback) {
        Link link = new Link(device, callback);
        links.put(device.getMac(), link);
        link.gatt = device.getDevice().connectGatt(context, false, link);
    }

    public void disconnect() {
        for (Link link : new ArrayList<>(links.values())) {
            disconnect(link.device);
        }
    }

    public void disconnect(BleDevice device) {
        Link link = links.remove(device.getMac());
        if (link == null) {
            return;
        }
        link.closed = true;
        if (link.gatt != null) {
            link.gatt.disconnect();
            link.gatt.close();
        }
        link.callback.onDisconnect(true);
    }

    /** The live connection of the device with this MAC, or null. */
    public ConnectEvent getConnection(BleDevice device) {
        Link link = links.get(device.getMac());
        return link == null ? null : link.event;
    }

    /** One connection attempt and, once services are discovered, the connection it became. */
    private class Link extends BluetoothGattCallback {
        final BleDevice device;
        final ConnectCallback callback;
        BluetoothGatt gatt;
        ConnectEvent event;
        boolean closed;

        Link(BleDevice device, ConnectCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (closed) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                fail(gatt, "connection lost, status " + status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (closed) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                fail(gatt, "service discovery failed, status " + status);
                return;
            }
            event = new ConnectEvent(device, gatt);
            callback.onConnectSuccess(event);
        }

        /** A drop after the connection was made is a disconnect, before it a failure. */
        private void fail(BluetoothGatt gatt, String description) {
            closed = true;
            gatt.close();
            links.remove(device.getMac());
            if (event != null) {
                callback.onDisconnect(false);
            } else {
                callback.onConnectFailure(new BleException(description));
            }
        }
    }
}
