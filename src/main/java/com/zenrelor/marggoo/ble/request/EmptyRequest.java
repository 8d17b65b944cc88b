package com.zenrelor.marggoo.ble.request;

import b.b.d.a.c_2;

/**
 * Request with no fields or setters; it only implements c_2.
 */
public class EmptyRequest implements c_2 {
    public EmptyRequest() {
    }
}
