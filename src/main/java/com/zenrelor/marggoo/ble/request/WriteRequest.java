/*
 * IRequest describing one write: payload bytes, target characteristic channel, device, and whether
 * the write expects a response. withResponse defaults to false, so a request built without
 * setWithResponse describes a write without response. Each setter returns this for chaining.
 */
package com.zenrelor.marggoo.ble.request;

import app.kit.request.IRequest;

public class WriteRequest implements IRequest {

    private byte[] data;
    private app.kit.ble.event.GattChannel characteristic;
    private app.kit.ble.data.BleDevice device;
    private boolean withResponse;

    public WriteRequest() {
    }

    public WriteRequest setCharacteristic(app.kit.ble.event.GattChannel characteristic) {
        this.characteristic = characteristic;
        return this;
    }

    public WriteRequest setDevice(app.kit.ble.data.BleDevice device) {
        this.device = device;
        return this;
    }

    public WriteRequest setData(byte[] data) {
        this.data = data;
        return this;
    }

    public WriteRequest setWithResponse(boolean withResponse) {
        this.withResponse = withResponse;
        return this;
    }
}
