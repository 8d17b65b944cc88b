/*
 * Covers the main screen's list of bound lights. Opening it asks for location, scan and connect
 * permissions. A scan that sees the test light marks that row Online, and a later scan that does
 * not marks it Offline again. Tapping an Online row connects and opens the control screen, while
 * tapping an Offline row only toasts. A long press, once confirmed, removes a bound light from
 * both the list and storage.
 */
package com.zenrelor.marggoo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelor.marggoo.ble.connection.BleConnectManager;
import com.zenrelor.marggoo.ble.control.DeviceControlActivity;
import com.zenrelor.marggoo.util.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTestBase {

    private static String rowText(RecyclerView list, int row, int id) {
        // Reads the text of one view in one row of the list.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void boundLightsShowOnlineOnlyWhileTheScanSeesThem() {
        bind("Tank", MAC);
        // Only the first entry has the test light's MAC, so it is the only one that can become
        // Online.
        bind("Shelf", "AA:BB:CC:DD:EE:09");
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        light.advertise(-60);
        // 10 s is the stub BleManager's SCAN_PERIOD_MS, after which the scan reports what it saw.
        idleFor(10_000);

        RecyclerView list = main.findViewById(R.id.main_rvDevices);
        assertEquals(2, list.getChildCount());
        assertEquals("Tank", rowText(list, 0, R.id.imd_tvName));
        assertEquals("Online", rowText(list, 0, R.id.imd_tvState));
        assertEquals("Offline", rowText(list, 1, R.id.imd_tvState));
        int statusBar = main.getResources().getDimensionPixelSize(
                main.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // A positive height keeps the margin check below from passing with both values at zero.
        assertTrue(statusBar > 0);
        assertEquals(statusBar, ((ViewGroup.MarginLayoutParams) main.findViewById(R.id.titleLayout).getLayoutParams()).topMargin);

        BleConnectManager.getInstance().startScan();
        idleFor(11_000);
        // The second scan runs past its 10 s period and ends with Tank Offline, so the state
        // follows the latest scan and does not keep an earlier sighting.
        assertEquals("Offline", rowText(list, 0, R.id.imd_tvState));
    }

    @Test
    public void tapOpensAnOnlineLightAndLongPressRemovesOne() {
        bind("Tank", MAC);
        bind("Shelf", "AA:BB:CC:DD:EE:09");
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        RecyclerView list = main.findViewById(R.id.main_rvDevices);
        list.getChildAt(1).performClick();
        // Row 1 is the light that was never seen, so a tap only gives the outline toast.
        assertEquals(str(R.string.outline), toast());

        light.advertise(-60);
        idleFor(10_000);
        waitOutGuards();
        list.getChildAt(0).performClick();
        idleFor(2000);
        assertTrue(BleConnectManager.getInstance().isConnected(null));
        DeviceControlActivity control = openNext(main, DeviceControlActivity.class);
        // The opened control screen holds the tapped row's light, checked by MAC.
        assertEquals(MAC, control.getLeDevice().getMac());

        list.getChildAt(1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dc_tvSure).performClick();
        idle();
        // One row is left on screen and one entry in storage, and it is "Tank", so the long press
        // removed only the pressed row.
        assertEquals(1, list.getChildCount());
        assertEquals(1, AppUtils.getDevices(main).size());
        assertEquals("Tank", AppUtils.getDevices(main).get(0).getPrimaryName());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
