/*
 * Lists scan results by name and signal strength and passes a tapped device to the registered
 * listener. Rows come from the list given to the constructor, which addDevice appends to.
 */
package com.zenrelor.marggoo.ble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.kit.ble.data.BleDevice;

import com.zenrelor.marggoo.R;

import java.util.ArrayList;
import java.util.List;

public class ScanDeviceAdapter extends RecyclerView.Adapter<ScanDeviceAdapter.ScanViewHolder> {

    public interface OnDeviceClickListener {
        void onDeviceClick(BleDevice device);
    }

    public class ScanViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        private final TextView macView;

        public ScanViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.isd_tvName);
            macView = itemView.findViewById(R.id.isd_tvMac);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            int position = getAdapterPosition();
            BleDevice device = devices.get(position);
            // With no listener set, taps do nothing.
            if (listener != null) {
                listener.onDeviceClick(device);
            }
        }

    }

    private List<BleDevice> devices;
    private OnDeviceClickListener listener;

    public ScanDeviceAdapter(List<BleDevice> devices) {
        // A non-null list is kept by reference, so the caller sees every device added here.
        this.devices = devices == null ? new ArrayList<>() : devices;
    }

    @Override
    public void onBindViewHolder(ScanViewHolder holder, int position) {
        BleDevice device = devices.get(position);
        // The view looked up as the MAC field shows the RSSI. Appending "" turns a null name into
        // the text "null".
        holder.macView.setText("RSSI: " + device.getRssi());
        holder.nameView.setText(device.getName() + "");
    }

    @Override
    public ScanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_devices, parent, false);
        return new ScanViewHolder(itemView);
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public void addDevice(BleDevice device) {
        // Null devices are skipped. Others are appended in arrival order with no duplicate check,
        // and notifyDataSetChanged rebinds every row.
        if (device == null) {
            return;
        }
        devices.add(device);
        notifyDataSetChanged();
    }
}
