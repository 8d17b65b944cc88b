package com.zenrelor.marggoo.ble.request;

import app.kit.request.IRequest;

/**
 * Request with no fields or setters; it only implements IRequest.
 */
public class EmptyRequest implements IRequest {
    public EmptyRequest() {
    }
}
