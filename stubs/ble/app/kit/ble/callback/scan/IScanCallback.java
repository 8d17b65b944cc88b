/*
 * Stand-in for the outside Bluetooth LE library the app was written against; no registry serves
 * it. A small working replacement over Android's own Bluetooth API, with only the members the app
 * calls (see README.md).
 */
package app.kit.ble.callback.scan;

import app.kit.ble.data.BleDevice;
import app.kit.ble.data.DeviceListResult;

public interface IScanCallback {

    /** The scan period ended with devices seen. */
    void onScanFinish(DeviceListResult result);

    /** The scan period ended with none, or no scan could start. */
    void onScanTimeout();

    /** Each sighting, as a new BleDevice. */
    void onDeviceFound(BleDevice device);
}
