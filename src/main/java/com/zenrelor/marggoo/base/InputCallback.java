/*
 * Receives the input dialog's text each time Confirm is tapped.
 */
package com.zenrelor.marggoo.base;

public interface InputCallback {

    void onInput(String name);
}
