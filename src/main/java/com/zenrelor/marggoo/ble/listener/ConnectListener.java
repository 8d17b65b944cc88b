package com.zenrelor.marggoo.ble.listener;

import app.kit.ble.callback.ConnectCallback;

/**
 * Adds no methods of its own; it only names ConnectCallback inside this package.
 */
public interface ConnectListener extends ConnectCallback {
}
