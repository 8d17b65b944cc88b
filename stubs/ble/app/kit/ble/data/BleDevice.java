/*
 * Stand-in for the outside Bluetooth LE library the app was written against; no registry serves
 * it. A small working replacement over Android's own Bluetooth API, with only the members the app
 * calls (see README.md).
 */
package app.kit.ble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A light seen in a scan: the BluetoothDevice with its name, signal strength and advertisement.
 */
public class BleDevice implements Parcelable {

    private final BluetoothDevice device;
    /** Read once, so a copy that came through an Intent keeps it. */
    private final String name;
    private int rssi;
    private byte[] scanRecord;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.name = device.getName();
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    private BleDevice(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        name = in.readString();
        rssi = in.readInt();
        scanRecord = in.createByteArray();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device.getAddress();
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    /** A later sighting of the same device. */
    public void update(int rssi, byte[] scanRecord) {
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeString(name);
        dest.writeInt(rssi);
        dest.writeByteArray(scanRecord);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
