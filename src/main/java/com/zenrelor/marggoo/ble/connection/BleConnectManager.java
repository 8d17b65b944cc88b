/*
 * Scans for advertising devices through the library's BleManager, keeps those whose name matches
 * either of two fixed substrings, de-duplicates them by MAC and relays scan results to the
 * registered scan listeners. It connects one device at a time through BleManager, passing itself
 * as the callback. Each connect callback first updates the volatile state (connection, connected,
 * connectingDevice) on the calling thread and then posts listener calls and toasts. After a
 * successful connect, a second raw GATT connection to the same address is opened; it discovers
 * services and requests a larger MTU, and disconnect or closeGatt tears it down. Writes are handed
 * to BleDataManager.
 */
package com.zenrelor.marggoo.ble.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.kit.ble.BleManager;
import app.kit.ble.callback.ConnectCallback;
import app.kit.ble.callback.DataCallback;
import app.kit.ble.callback.scan.IScanCallback;
import app.kit.ble.callback.scan.ScanCallback;
import app.kit.ble.common.PropertyType;
import app.kit.ble.data.BleDevice;
import app.kit.ble.data.DeviceListResult;
import app.kit.ble.event.ConnectEvent;
import app.kit.ble.event.GattChannel;
import app.kit.ble.exception.BleException;
import app.kit.ble.util.HexUtils;

import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.ble.DataUtils;
import com.zenrelor.marggoo.ble.listener.ConnectListener;
import com.zenrelor.marggoo.ble.listener.ScanListener;
import com.umeng.umcrash.UMCrash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Process-wide singleton that receives the library's connect callbacks and forwards them
 * to registered listeners on the main thread. Call init first, because showToast and connectGatt
 * use the stored context.
 */
public class BleConnectManager implements ConnectCallback {
    private static final String TAG = "ConnectManager";

    /**
     * Set by connect before the library call and cleared by disconnect, onDisconnect and
     * onConnectFailure; disconnect uses it to choose between a single-device and an all-device
     * disconnect.
     */
    private volatile BleDevice connectingDevice;
    /**
     * Single flag for the whole manager, read by isConnected and therefore by connect's guard; set
     * in onConnectSuccess, cleared in onDisconnect and, after the toast, in notifyConnectFailure.
     */
    private volatile boolean connected;
    /**
     * Guards startScan and stopScan; cleared by scan finish, scan timeout, stopScan and a
     * startScan that throws.
     */
    private volatile boolean scanning;
    /**
     * Holds the last successful ConnectEvent and is reset to null on disconnect and on connect
     * failure.
     */
    private volatile ConnectEvent connection;

    /**
     * Both listener lists refuse null and duplicate entries at registration, so each listener is
     * called once per event.
     */
    private List<ScanListener> scanListeners;
    private List<ConnectListener> connectListeners;
    /**
     * Keyed by MAC address and emptied at every startScan, so each scan reports each device to
     * listeners once.
     */
    private Map<String, BleDevice> deviceMap;

    /**
     * Bound to the main looper; every listener notification except onDeviceFound, plus the delayed
     * service discovery, runs through it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Returned by getModelNumber until readModelCallback succeeds and replaces it.
     */
    private String modelNumber = "LB01";

    /**
     * The separate GATT connection, kept from connectGatt on so closeGatt can close it.
     */
    private BluetoothGatt gatt;


    /**
     * Reached only through InstanceHolder, so there is one instance per process.
     */
    private BleConnectManager() {
        connectListeners = new ArrayList<>();
        scanListeners = new ArrayList<>();
        deviceMap = new HashMap<>();
        scanning = false;
    }

    /** Opens a separate GATT connection to the device and requests a larger MTU on it. */
    private void connectGatt(Context context, String mac) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager.getAdapter();
        // getRemoteDevice throws IllegalArgumentException when the address is not a valid
        // Bluetooth MAC.
        BluetoothDevice remoteDevice = adapter.getRemoteDevice(mac);

        Log.e(TAG, "setMtu: -----> ---->");
        // autoConnect is false, so Android attempts a direct connection; the returned client
        // replaces any earlier reference stored in gatt.
        gatt = remoteDevice.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                // The chain is: connected, a 1000 ms delay on the main thread, discoverServices,
                // then onServicesDiscovered requests the MTU, and onMtuChanged stores the client.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "onConnectionStateChange: -----> gatt.discoverServices( ");
                            gatt.discoverServices();
                        }
                    }, 1000);
                    Log.i(TAG, "onConnectionStateChange: -----> STATE_CONNECTED ");
                    return;
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.e(TAG, "onConnectionStateChange: -----> STATE_DISCONNECTED ");
                    gatt.close();
                    return;
                }
                // Reached for any newState other than connected or disconnected; the client is
                // disconnected and closed.
                Log.i(TAG, "onConnectionStateChange: -----> close ");
                gatt.disconnect();
                gatt.close();
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                Log.i(TAG, "onMtuChanged: -----> mtu = " + mtu);
                super.onMtuChanged(gatt, mtu, status);
                // The GATT is kept, so it can be closed later by closeGatt.
                BleConnectManager.this.gatt = gatt;
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                Log.i(TAG, "onServicesDiscovered: -----> requestMtu(450) ");
                // Asks for 450 bytes; the value reported later in onMtuChanged is the one the peer
                // agreed to and can be smaller.
                gatt.requestMtu(450);
            }
        });
    }


    /**
     * The JVM initializes this holder class once, on the first getInstance call, which makes
     * creation lazy without explicit locking.
     */
    private static class InstanceHolder {
        private static final BleConnectManager instance = new BleConnectManager();
    }

    public static BleConnectManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Both null data and a null exception are ignored; on success the whole payload becomes the
     * model number string.
     */
    private DataCallback readModelCallback = new DataCallback() {
        @Override
        public void onFailure(BleException exception) {
            if (exception == null) {
                return;
            }
            Log.e(TAG, "readModelNumberCallback callback fail:" + exception.getDescription());
        }

        @Override
        public void onSuccess(byte[] data, GattChannel characteristic, BleDevice device) {
            if (data == null) {
                return;
            }

            // The bytes are decoded with the platform default charset.
            modelNumber = new String(data);
            Log.i(TAG, "readModelNumberCallback onSuccess: -----> mModelNumber " + modelNumber);
        }
    };

    /**
     * onScanFinish reports that the scan finished, onScanTimeout a timeout, and onDeviceFound each
     * advertisement.
     */
    private ScanCallback scanCallback = new ScanCallback(new IScanCallback() {
        // Both helpers run from mainHandler posts, so scan listeners get finish and timeout on the
        // main thread.
        private void notifyScanFinish(DeviceListResult devices) {
            for (ScanListener scanListener : scanListeners) {
                scanListener.onScanFinish(devices);
            }
        }

        private void notifyScanTimeout() {
            for (ScanListener scanListener : scanListeners) {
                scanListener.onScanTimeout();
            }
        }

        @Override
        public void onScanFinish(DeviceListResult bleDeviceStore) {
            // Cleared before the null check, so even a null result lets the next startScan start
            // without stopping first.
            scanning = false;
            if (bleDeviceStore == null) {
                Log.e(TAG, "onScanFinish: -----> bleDeviceStore is null");
                return;
            }
            List<BleDevice> deviceList = bleDeviceStore.getDeviceList();
            // Listeners hear about a finished scan only when at least one device was found; a null
            // or empty list is just logged, with no callback.
            if (deviceList != null && deviceList.size() >= 1) {
                mainHandler.post(() -> notifyScanFinish(bleDeviceStore));
                // This logs the library's callback thread, because the notification itself runs
                // later on the main thread.
                Log.i(TAG, "onScanFinish: -----> tName = " + Thread.currentThread().getName());
            } else {
                Log.e(TAG, "onScanFinish: -----> deviceList is invalid.");
            }
        }

        @Override
        public void onScanTimeout() {
            scanning = false;
            Log.e(TAG, "onScanTimeout: -----> tName = " + Thread.currentThread().getName());
            // Unlike a finish, a timeout is always forwarded to listeners.
            mainHandler.post(() -> notifyScanTimeout());
        }

        @Override
        public void onDeviceFound(BleDevice bleDevice) {
            if (bleDevice == null) {
                return;
            }

            // Devices with a null or empty name are dropped before matching.
            String deviceName = bleDevice.getName();
            if (TextUtils.isEmpty(deviceName)) {
                return;
            }
            // Both sides are compared in upper case, so the match ignores case; a name containing
            // neither substring is dropped here.
            if (deviceName.toUpperCase().contains("MARGGOO") || deviceName.toUpperCase().contains("WEEFINE")) {
                Log.e(TAG, "onDeviceFound:  name = " + deviceName + " mac = " + bleDevice.getMac());
            } else {
                Log.d(TAG, "onDeviceFound:  name is null -----> mac = " + bleDevice.getMac());
                return;
            }

            // Devices are keyed by getMac(). Repeat sightings only refresh the stored entry with
            // getRssi() and getScanRecord(). Listeners are told only once, directly on the callback thread rather than
            // the main thread.
            if (deviceMap.containsKey(bleDevice.getMac())) {
                deviceMap.get(bleDevice.getMac()).update(bleDevice.getRssi(), bleDevice.getScanRecord());
            } else {
                deviceMap.put(bleDevice.getMac(), bleDevice);
                for (ScanListener scanListener : scanListeners) {
                    scanListener.onDeviceFound(bleDevice);
                }
            }

        }
    });

    private DataCallback commandCallback = new DataCallback() {
        @Override
        public void onFailure(BleException exception) {
            Log.i(TAG, "onFailure: -----> ");
            if (exception == null) {
                return;
            }
            Log.e(TAG, "callback fail:" + exception.getDescription());
        }

        @Override
        public void onSuccess(byte[] data, GattChannel characteristic, BleDevice device) {
            // Logs the payload in readable form before the null check; the hex form follows only
            // for non-null data.
            Log.e(TAG, "onSuccess: -----> success, " + DataUtils.bytesToString(data));
            if (data == null) {
                return;
            }

            Log.i(TAG, "callback success:" + HexUtils.encodeHexStr(data));
        }

    };

    /**
     * The toast checks connected before it is cleared: a prior connection shows the disconnect
     * text, otherwise the connect-failure text. onConnectFailure leaves connected untouched so that this check
     * works.
     */
    private void notifyConnectFailure(BleException ce) {

        for (ConnectListener connectListener : connectListeners) {
            connectListener.onConnectFailure(ce);
        }
        showToast((this.connected) ? R.string.disconnect : R.string.connect_failure);
        this.connected = false;
    }

    /**
     * Runs on the main thread; the success toast is shown before any listener is called.
     */
    private void notifyConnectSuccess(ConnectEvent event) {
        showToast(R.string.connect_success);
        for (ConnectListener connectListener : connectListeners) {
            connectListener.onConnectSuccess(event);
        }
    }

    /**
     * isActive is passed through unchanged from the library's onDisconnect.
     */
    private void notifyDisconnect(boolean isActive) {
        for (ConnectListener connectListener : connectListeners) {
            connectListener.onDisconnect(isActive);
        }
    }

    /**
     * Duplicates are found with contains, which compares by equals; a duplicate is logged and
     * ignored.
     */
    public void registerScanListener(ScanListener scanListener) {
        if (scanListener == null) {
            return;
        }
        if (scanListeners.contains(scanListener)) {
            Log.i(TAG, "registerScanListener: -----> isContains, " + scanListener);
            return;
        }
        this.scanListeners.add(scanListener);
    }

    /**
     * A running scan is stopped first, then the device map is cleared, so listeners get
     * onDeviceFound again for every device in the new scan.
     */
    public void startScan() {
        if (scanning) {
            this.stopScan();
        }

        scanning = true;
        deviceMap.clear();

        try {
            BleManager.getInstance().startScan(this.scanCallback);
        } catch (Exception e) {
            scanning = false;
            UMCrash.generateCustomLog(e, "UmengException");
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if the scan already finished or timed out, since those callbacks have already
     * cleared scanning.
     */
    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        BleManager.getInstance().stopScan(this.scanCallback);
    }

    /**
     * Uses the context stored by init; the message is a string resource id.
     */
    public void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removal happens only when the listener is present; otherwise the call does nothing and logs
     * nothing.
     */
    public void unregisterConnectListener(ConnectListener connectListener) {
        if (connectListener == null) {
            return;
        }
        if (connectListeners.contains(connectListener)) {
            this.connectListeners.remove(connectListener);
        }
    }

    /**
     * An unknown listener is only logged, not treated as an error.
     */
    public void unregisterScanListener(ScanListener scanListener) {
        if (scanListener == null) {
            return;
        }
        if (this.scanListeners.contains(scanListener)) {
            this.scanListeners.remove(scanListener);
            return;
        }
        Log.e(TAG, "unregisterScanListener: -----> " + scanListener);
    }

    /**
     * Write that expects a response, delegated to BleDataManager.
     */
    public void writeData(BleDevice device, byte[] data) {
        BleDataManager.getInstance().write(device, data);
    }

    /**
     * Same path as writeData but without a response from the device.
     */
    public void writeDataWithoutResponse(BleDevice device, byte[] data) {
        BleDataManager.getInstance().writeWithoutResponse(device, data);
    }

    /**
     * State is set before posting, so isConnected is already true when listeners run. A second
     * GATT connection is also opened to the device's getMac() address.
     */
    @Override
    public void onConnectSuccess(ConnectEvent event) {
        Log.i(TAG, "onConnectSuccess: -----> 连接成功， tName = " + Thread.currentThread().getName());
        // The event is stored before posting so the state matches what listeners are told.
        this.connection = event;
        this.connected = true;
        mainHandler.post(() -> notifyConnectSuccess(event));
        connectGatt(context, event.getDevice().getMac());
    }

    /** Always writes with PROPERTY_WRITE; the given property and the last UUID are not used. */
    public void writeCharacteristic(BleDevice device, PropertyType property, UUID serviceUUid, UUID charaUUid, UUID descriptorUuid) {
        BleDataManager.getInstance().writeCharacteristic(device, PropertyType.PROPERTY_WRITE, serviceUUid, charaUUid, null);
    }

    /**
     * Because isConnected ignores its argument, any existing connection blocks this call; with
     * device A connected, connect(B) only logs and returns.
     */
    public void connect(BleDevice bleDevice) {
        if (isConnected(bleDevice)) {
            Log.i(TAG, "connectDevice: -----> isConnected = true");
            return;
        }
        // Stored before the library call, so disconnect can target this device while the
        // connection is still pending.
        connectingDevice = bleDevice;
        BleManager.getInstance().connect(bleDevice, this);
    }

    /**
     * Without a connecting device this disconnects every device. The separate GATT is closed in both
     * cases.
     */
    public void disconnect() {
        if (connectingDevice == null) {
            BleManager.getInstance().disconnect();
        } else {
            BleManager.getInstance().disconnect(connectingDevice);
        }
        // The raw GATT client is shut down even when no library connection exists.
        this.closeGatt();
        connectingDevice = null;
    }

    @Override
    public void onDisconnect(boolean isActive) {
        Log.e(TAG, "onDisconnect: -----> 断开连接，tName = " + Thread.currentThread().getName());
        // State is cleared on the callback thread before posting, so listeners already see
        // isConnected as false.
        connection = null;
        this.connected = false;
        connectingDevice = null;
        mainHandler.post(() -> notifyDisconnect(isActive));
    }

    @Override
    public void onConnectFailure(BleException ce) {
        Log.e(TAG, "onConnectFailure: -----> 连接失败 ，tName = " + Thread.currentThread().getName());
        connection = null;
        connectingDevice = null;
        mainHandler.post(() -> notifyConnectFailure(ce));
    }

    /**
     * Disconnect comes before close so the link is dropped before the client is released; the
     * reference is kept afterward.
     */
    public void closeGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    public BleDevice getConnectingDevice() {
        return this.connectingDevice;
    }

    /**
     * Returns the default value until the model read succeeds.
     */
    public String getModelNumber() {
        return this.modelNumber;
    }

    /**
     * Must run before showToast and connectGatt; it also passes the same context to
     * BleDataManager.
     */
    public void init(Context application) {
        this.context = application;
        BleDataManager.getInstance().init(this.context);
    }

    /** Reports the global connection state; the device argument is not checked. */
    public boolean isConnected(BleDevice device) {
        return connected;
    }

    /**
     * Same null and duplicate checks as registerScanListener.
     */
    public void registerConnectListener(ConnectListener connectListener) {
        if (connectListener == null) {
            return;
        }
        if (connectListeners.contains(connectListener)) {
            Log.i(TAG, "registerContentedListener: -----> isContains, " + connectListener);
            return;
        }
        connectListeners.add(connectListener);
    }
}
