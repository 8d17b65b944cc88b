/*
 * Stand-in for the outside Bluetooth LE library the app was written against; no registry serves
 * it. A small working replacement over Android's own Bluetooth API, with only the members the app
 * calls (see README.md).
 */
package app.kit.ble.callback;

import app.kit.ble.data.BleDevice;
import app.kit.ble.event.GattChannel;
import app.kit.ble.exception.BleException;

public interface DataCallback {

    void onFailure(BleException exception);

    void onSuccess(byte[] data, GattChannel channel, BleDevice device);
}
