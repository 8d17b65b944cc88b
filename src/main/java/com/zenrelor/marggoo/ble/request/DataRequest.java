/*
 * IRequest holding notified data bytes, the characteristic channel they belong to and the related
 * device. Each setter stores its value and returns this, so a request can be built in one chained
 * expression such as new DataRequest().setDevice(d).setData(bytes).
 */
package com.zenrelor.marggoo.ble.request;

import app.kit.request.IRequest;

public class DataRequest implements IRequest {

    /*** 通知数据*/
    private byte[] data;

    /**数据特征值*/
    private app.kit.ble.event.GattChannel characteristic;

    /**关联的设备*/
    private app.kit.ble.data.BleDevice device;

    public DataRequest() {
    }

    public DataRequest setCharacteristic(app.kit.ble.event.GattChannel characteristic) {
        this.characteristic = characteristic;
        return this;
    }

    public DataRequest setDevice(app.kit.ble.data.BleDevice device) {
        this.device = device;
        return this;
    }

    public DataRequest setData(byte[] data) {
        this.data = data;
        return this;
    }
}
