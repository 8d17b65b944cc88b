/*
 * Stand-in for the outside Bluetooth LE library the app was written against; no registry serves
 * it. A small working replacement over Android's own Bluetooth API, with only the members the app
 * calls (see README.md).
 */
package app.kit.ble.callback;

import app.kit.ble.event.ConnectEvent;
import app.kit.ble.exception.BleException;

public interface ConnectCallback {

    void onConnectSuccess(ConnectEvent event);

    /** @param isActive true when the app disconnected, false when the link dropped */
    void onDisconnect(boolean isActive);

    void onConnectFailure(BleException exception);
}
