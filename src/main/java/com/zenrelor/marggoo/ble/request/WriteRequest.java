package com.zenrelor.marggoo.ble.request;

import b.b.d.a.c_2;

/**
 * Builder-style request whose setters store the argument as given and return this for chaining.
 * withResponse stays false until it is set.
 */
public class WriteRequest implements c_2 {

    private byte[] data;
    private b.b.a.d.a_2 characteristic;
    private b.b.a.f.a_2 device;
    private boolean withResponse;

    public WriteRequest() {
    }

    public WriteRequest setCharacteristic(b.b.a.d.a_2 characteristic) {
        this.characteristic = characteristic;
        return this;
    }

    public WriteRequest setDevice(b.b.a.f.a_2 device) {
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
