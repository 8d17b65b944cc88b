package com.zenrelor.marggoo.ble.listener;

import b.b.a.b.b_2;

/**
 * Adds no methods of its own; it only names b_2 inside this package.
 */
public interface ConnectListener extends b_2 {
}
