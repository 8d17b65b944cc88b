package com.zenrelor.marggoo.ble.listener;

public interface ScanListener {

    /**
     * 当扫描结束的时候回调
     */
    void onScanFinish(b.b.a.f.b_2 devices);

    /**
     * BleConnectManager posts this to the main thread when a scan times out.
     */
    void onScanTimeout();
    /**
     * 当从设备中发现到设备
     */
    void onDeviceFound(b.b.a.f.a_2 device);
}
