/*
 * Receives the old and new item index whenever a WheelView changes.
 */
package com.zenrelor.marggoo.widget.dialog.wheel.view;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
