/*
 * Stand-in for the outside Bluetooth LE library the app was written against; no registry serves
 * it. A small working replacement over Android's own Bluetooth API, with only the members the app
 * calls (see README.md).
 */
package app.kit.ble.data;

import java.util.List;

/** The devices a finished scan saw, one per MAC. */
public class DeviceListResult {

    private final List<BleDevice> deviceList;

    public DeviceListResult(List<BleDevice> deviceList) {
        this.deviceList = deviceList;
    }

    public List<BleDevice> getDeviceList() {
        return deviceList;
    }
}
