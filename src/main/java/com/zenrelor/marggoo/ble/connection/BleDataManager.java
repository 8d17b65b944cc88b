/*
 * Records, per device MAC, which service and characteristic writes should go to, and sends data
 * through the GATT connection that BleManager holds for that device. writeCharacteristic must run
 * for a device before write or writeWithoutResponse, or those sends are logged and dropped. The
 * two send methods differ only in the write type they set. init only passes the context on to
 * BleManager.
 */
package com.zenrelor.marggoo.ble.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import app.kit.ble.BleManager;
import app.kit.ble.common.PropertyType;
import app.kit.ble.data.BleDevice;
import app.kit.ble.event.ConnectEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Writes to each device's target characteristic through its live connection.
 */
public class BleDataManager {
    private static final String TAG = "BleDataManager";

    /** Service and characteristic UUIDs of the write target, by MAC. */
    private final Map<String, UUID[]> writeTargets = new HashMap<>();

    private static class InstanceHolder {
        private static final BleDataManager instance = new BleDataManager();
    }

    public static BleDataManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context) {
        BleManager.getInstance().init(context);
    }

    /** Sets the characteristic that later writes to this device go to. */
    public void writeCharacteristic(BleDevice device, PropertyType property, UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid) {
        // Keyed by MAC, so each device has one target, and a second call for the same MAC replaces
        // the earlier one.
        writeTargets.put(device.getMac(), new UUID[]{serviceUuid, characteristicUuid});
    }

    public void write(BleDevice device, byte[] data) {
        send(device, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public void writeWithoutResponse(BleDevice device, byte[] data) {
        send(device, data, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    private void send(BleDevice device, byte[] data, int writeType) {
        // A null device, no live connection or no stored target each end the send with a log line
        // and no write.
        ConnectEvent connection = device == null ? null : BleManager.getInstance().getConnection(device);
        UUID[] target = device == null ? null : writeTargets.get(device.getMac());
        if (connection == null || target == null) {
            Log.e(TAG, "send: -----> no connection or no write target, device = " + device);
            return;
        }
        BluetoothGatt gatt = connection.getGatt();
        BluetoothGattService service = gatt.getService(target[0]);
        // The service lookup fails if the connected device lacks that service; a missing service
        // and a missing characteristic end in the same log.
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(target[1]);
        if (characteristic == null) {
            Log.e(TAG, "send: -----> characteristic not found, " + target[1]);
            return;
        }
        // The write type must be set before writeCharacteristic, because the platform sends the
        // request with the characteristic's current type and value.
        characteristic.setWriteType(writeType);
        characteristic.setValue(data);
        gatt.writeCharacteristic(characteristic);
    }
}
