/*
 * Opens the control screen on a connected light and checks three things: the clock frame it writes
 * first, that closing the screen disconnects but remembers the chosen page, and the rename
 * dialog's checks against the stored light list.
 */
package com.zenrelor.marggoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import app.kit.ble.BleManager;
import app.kit.ble.data.BleDevice;

import com.zenrelor.marggoo.ble.connection.BleConnectManager;
import com.zenrelor.marggoo.ble.control.DeviceControlActivity;
import com.zenrelor.marggoo.util.AppUtils;

import org.junit.Test;

public class DeviceControlActivityTest extends AppTestBase {

    /**
     * The clock frame is FF5510, the phone time as hex from phoneTime(), then 00FF.
     */
    private static String timeFrame() {
        return "FF5510" + phoneTime() + "00FF";
    }

    @Test
    public void openingSetsTheClockAndClosingDisconnectsAndKeepsThePage() {
        BleDevice device = connectLight();
        String before = timeFrame();
        DeviceControlActivity control = openControl(device);
        String frame = hex(light.writes.get(0));
        // The expected frame is built both before and after opening, so the test still passes when
        // the phone's clock rolls over between the two.
        assertTrue(frame, frame.equals(before) || frame.equals(timeFrame()));

        control.findViewById(R.id.adc_rbAuto).performClick();
        idleFor(1000);
        // Page 1 of the ViewPager is the auto page chosen by the adc_rbAuto tap.
        assertEquals(1, ((ViewPager) control.findViewById(R.id.adc_vpMode)).getCurrentItem());
        close(control);
        assertFalse(BleConnectManager.getInstance().isConnected(device));
        // The stub BleManager drops the link from its map on disconnect, so getConnection gives
        // null.
        assertNull(BleManager.getInstance().getConnection(device));

        DeviceControlActivity again = openControl(device);
        // The same device opened again starts on the page and radio button left before closing.
        assertEquals(1, ((ViewPager) again.findViewById(R.id.adc_vpMode)).getCurrentItem());
        assertTrue(((RadioButton) again.findViewById(R.id.adc_rbAuto)).isChecked());
    }

    @Test
    public void renameRefusesEmptyAndUsedNames() {
        bind("Tank", "AA:BB:CC:DD:EE:02");
        // "Old" carries the test light's MAC, so it is the entry at index 1 that the rename acts
        // on, while "Tank" holds the name that must be refused.
        bind("Old", MAC);
        DeviceControlActivity control = openControl(connectLight());
        control.findViewById(R.id.adc_btRename).performClick();
        enterInDialog("");
        assertEquals(str(R.string.please_input_name), toast());
        enterInDialog("Tank");
        assertEquals(str(R.string.name_is_exist_change_other_please), toast());
        // A fresh name closes the dialog; the list size staying 2 shows the rename replaced the
        // entry instead of adding one.
        assertFalse(enterInDialog("Reef").isShowing());
        assertEquals("Reef", AppUtils.getDevices(control).get(1).getPrimaryName());
        assertEquals(2, AppUtils.getDevices(control).size());
    }
}
