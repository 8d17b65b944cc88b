/*
 * Scan events sent to registered listeners: scan finish with the found devices, scan timeout, and
 * each newly found device.
 */
package com.zenrelor.marggoo.ble.listener;

public interface ScanListener {

    /**
     * 当扫描结束的时候回调
     */
    void onScanFinish(app.kit.ble.data.DeviceListResult devices);

    void onScanTimeout();
    /**
     * 当从设备中发现到设备
     */
    void onDeviceFound(app.kit.ble.data.BleDevice device);
}
