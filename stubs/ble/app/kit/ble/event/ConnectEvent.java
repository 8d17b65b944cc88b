/*
 * Stand-in for the outside Bluetooth LE library the app was written against; no registry serves
 * it. A small working replacement over Android's own Bluetooth API, with only the members the app
 * calls (see README.md).
 */
package app.kit.ble.event;

import android.bluetooth.BluetoothGatt;

import app.kit.ble.data.BleDevice;

/** A live connection: the device and its GATT, services discovered. */
public class ConnectEvent {

    private final BleDevice device;
    private final BluetoothGatt gatt;

    public ConnectEvent(BleDevice device, BluetoothGatt gatt) {
        this.device = device;
        this.gatt = gatt;
    }

    public BleDevice getDevice() {
        return device;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }
}
