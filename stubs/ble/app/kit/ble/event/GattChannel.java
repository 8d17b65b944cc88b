/*
 * Stand-in for the outside Bluetooth LE library the app was written against; no registry serves
 * it. A small working replacement over Android's own Bluetooth API, with only the members the app
 * calls (see README.md).
 */
package app.kit.ble.event;

/** The characteristic that data came in or went out on; the app only passes it along. */
public class GattChannel {
}
