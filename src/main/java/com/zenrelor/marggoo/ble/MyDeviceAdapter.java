/*
 * Shows the user's saved devices with an online or offline marker and reports taps and long
 * presses on them. Online state lives in each ModeName's enabled flag. updateOnlineState and
 * onDeviceConnected set that flag by matching a BLE MAC against the entry's secondary name.
 * scannedDevices holds the BLE devices from the last scan plus any reported connected, so a tap
 * can look up the BleDevice for the tapped entry and pass both to the listener.
 */
package com.zenrelor.marggoo.ble;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.kit.ble.data.BleDevice;

import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.ble.mode.ModeName;
import com.zenrelor.marggoo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDeviceAdapter extends RecyclerView.Adapter<MyDeviceAdapter.MyDeviceViewHolder> {

    public interface OnMyDeviceActionListener {
        void onDeviceClick(ModeName device, BleDevice bleDevice);

        void onDeviceLongClick(ModeName device);
    }

    public class MyDeviceViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        private final TextView stateView;

        private final ImageView iconView;

        public MyDeviceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.imd_tvName);
            stateView = itemView.findViewById(R.id.imd_tvState);
            iconView = itemView.findViewById(R.id.imd_ivState);
            itemView.setOnClickListener(this::onItemClick);
            itemView.setOnLongClickListener(this::onItemLongClick);
        }

        private boolean onItemLongClick(View view) {
            if (listener != null) listener.onDeviceLongClick(myDevices.get(getAdapterPosition()));
            // Returning true consumes the long press, so the normal click handler does not also
            // run.
            return true;
        }

        private void onItemClick(View view) {
            int position = getAdapterPosition();
            ModeName device = myDevices.get(position);
            if (listener != null) {
                // The lookup searches only scannedDevices, so the result depends on the last
                // updateOnlineState or onDeviceConnected call.
                BleDevice bleDevice = AppUtils.findDeviceByMac(scannedDevices, device.getSecondaryName());
                listener.onDeviceClick(device, bleDevice);
            }
        }

    }

    private List<ModeName> myDevices;

    private OnMyDeviceActionListener listener;

    private List<BleDevice> scannedDevices = new ArrayList<>();

    public MyDeviceAdapter(List<ModeName> devices) {
        // A non-null list is kept by reference, so later removals and updates also change the
        // caller's list.
        this.myDevices = devices == null ? new ArrayList<>() : devices;
    }

    public void removeDevice(ModeName device) {
        myDevices.remove(device);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyDeviceViewHolder holder, int position) {
        ModeName device = myDevices.get(position);
        holder.nameView.setText(device.getDisplayName());
        if (device.isEnabled()) {
            holder.stateView.setText(R.string.online);
            holder.iconView.setImageResource(R.mipmap.icon_point_green2);
        } else {
            holder.stateView.setText(R.string.outline);
            holder.iconView.setImageResource(R.mipmap.icon_point_gray);
        }
    }

    @Override
    public MyDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_devices, parent, false);
        return new MyDeviceViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return myDevices.size();
    }

    public void updateMyDevices(List<ModeName> devices) {
        // Null or empty input is ignored, so this cannot clear the list; removeDevice is the only
        // way to shrink it.
        if (devices == null || devices.size() < 1) {
            return;
        }
        myDevices.clear();
        myDevices.addAll(devices);
        notifyDataSetChanged();
    }

    /**
     * 不是我的设备不管，是我的设备更新状态，并且知道点击那个设备
     */
    public void updateOnlineState(List<BleDevice> devices) {
        // Example: saved entries with secondary names X and Y and a scan of [Y, Z] leave X
        // offline, Y online, and scannedDevices holding Y and Z. An empty scan marks every entry
        // offline and forgets the previous scan. With no saved entries nothing changes, not even
        // scannedDevices.
        if (myDevices == null || myDevices.size() < 1) {
            return;
        }
        if (devices == null || devices.size() < 1) {
            scannedDevices.clear();
            for (ModeName modeName : myDevices) {
                modeName.setEnabled(false);
            }
            notifyDataSetChanged();
            return;
        }
        scannedDevices.clear();
        scannedDevices.addAll(devices);
        boolean hasConnectedDevice = false;
        for (ModeName device : myDevices) {
            boolean isOnline = false;
            for (BleDevice bleDevice : devices) {
                if (bleDevice.getMac().equals(device.getSecondaryName())) {
                    isOnline = true;
                    hasConnectedDevice = true;
                    break;
                }
            }
            device.setEnabled(isOnline);
        }
        if (!hasConnectedDevice) {
            for (ModeName modeName : myDevices) {
                modeName.setEnabled(false);
            }
        }
        notifyDataSetChanged();
    }

    public void onDeviceConnected(BleDevice device) {
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            return;
        }
        if (myDevices == null || myDevices.size() < 1) {
            return;
        }
        for (ModeName modeName : myDevices) {
            // Each saved entry with the connected MAC is marked online and the device is added to
            // scannedDevices. A tap on that entry can then find the BleDevice even if the last
            // scan did not include it.
            if (device.getMac().equals(modeName.getSecondaryName())) {
                modeName.setEnabled(true);
                scannedDevices.add(device);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnDeviceActionListener(OnMyDeviceActionListener listener) {
        this.listener = listener;
    }

}
