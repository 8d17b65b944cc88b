/*
 * Checks the add screen against the base class's Bluetooth setup in three respects: which
 * advertisers get listed and how, what a tap on a row starts, and that nothing scans while the
 * adapter is off.
 */
package com.zenrelor.marggoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelor.marggoo.ble.AddDeviceActivity;
import com.zenrelor.marggoo.ble.connection.BleConnectManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AddDeviceActivityTest extends AppTestBase {

    private AddDeviceActivity openAddScreen() {
        return open(AddDeviceActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class));
    }

    @Test
    public void listsNewLightsAndTappingOneConnectsAndOpensNaming() {
        // Binding this MAC first lets the test check that a light that is already bound is left
        // out of the list.
        bind("Tank", "AA:BB:CC:DD:EE:02");
        StandInLight bound = new StandInLight("WEEFINE-02", "AA:BB:CC:DD:EE:02");
        StandInLight other = new StandInLight("SPEAKER", "AA:BB:CC:DD:EE:03");
        AddDeviceActivity add = openAddScreen();
        light.advertise(-61);
        bound.advertise(-40);
        other.advertise(-30);
        // A second advertisement from the same light must update its row rather than add one. The
        // test expects a single row, showing the latest RSSI, -62, while the bound light and the
        // other device stay out.
        light.advertise(-62);
        idle();

        RecyclerView list = add.findViewById(R.id.add_rvDevices);
        assertEquals(1, list.getChildCount());
        assertEquals("MARGGOO-01", ((TextView) list.getChildAt(0).findViewById(R.id.isd_tvName)).getText().toString());
        assertEquals("RSSI: -62", ((TextView) list.getChildAt(0).findViewById(R.id.isd_tvMac)).getText().toString());

        list.getChildAt(0).performClick();
        // Two seconds of looper time let the connection complete before the next screen is
        // checked.
        idleFor(2000);
        openNext(add, DeviceSettingNameActivity.class);
        assertTrue(add.isFinishing());
        assertTrue(BleConnectManager.getInstance().isConnected(null));
        assertEquals(MAC, BleConnectManager.getInstance().getConnectingDevice().getMac());
    }

    @Test
    public void withBluetoothOffOnlyTheToastShows() {
        // The adapter is disabled before opening, so the screen sees Bluetooth off from its first
        // check.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        openAddScreen();
        idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bluetooth_invalid), ShadowToast.getTextOfLatestToast());
        // Exactly one toast and no registered LE scan callback show that the screen stopped before
        // scanning.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }
}
