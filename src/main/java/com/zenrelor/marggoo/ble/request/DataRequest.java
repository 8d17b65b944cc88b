package com.zenrelor.marggoo.ble.request;

import b.b.d.a.c_2;

/**
 * Chainable request for incoming data. Each setter stores its argument as given and returns this.
 */
public class DataRequest implements c_2 {

    /*** 通知数据*/
    private byte[] data;

    /**数据特征值*/
    private b.b.a.d.a_2 characteristic;

    /**关联的设备*/
    private b.b.a.f.a_2 device;

    public DataRequest() {
    }

    public DataRequest setCharacteristic(b.b.a.d.a_2 characteristic) {
        this.characteristic = characteristic;
        return this;
    }

    public DataRequest setDevice(b.b.a.f.a_2 device) {
        this.device = device;
        return this;
    }

    public DataRequest setData(byte[] data) {
        this.data = data;
        return this;
    }
}
