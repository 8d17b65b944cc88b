/*
 * Drives the naming screen a newly found light opens on. An empty name and a name already bound
 * are refused with toasts and leave the screen open. A fresh name binds the light with its name,
 * MAC and fallback name, finishes the screen and starts the control screen.
 */
package com.zenrelor.marggoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import app.kit.ble.data.BleDevice;

import com.zenrelor.marggoo.ble.control.DeviceControlActivity;
import com.zenrelor.marggoo.ble.mode.ModeName;
import com.zenrelor.marggoo.util.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DeviceSettingNameActivityTest extends AppTestBase {

    @Test
    public void refusesEmptyAndUsedNamesThenBindsAndOpensControl() {
        bind("Tank", "AA:BB:CC:DD:EE:02");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingNameActivity.class)
                .putExtra("leDevice", new BleDevice(light.device, -50, null));
        DeviceSettingNameActivity naming = open(DeviceSettingNameActivity.class, intent);
        EditText name = naming.findViewById(R.id.dsn_etName);

        naming.findViewById(R.id.dsn_btSave).performClick();
        assertEquals(str(R.string.please_input_name), toast());
        name.setText("Tank");
        naming.findViewById(R.id.dsn_btSave).performClick();
        assertEquals(str(R.string.name_is_exist_change_other_please), toast());
        // A refused name must not finish the screen, or the user could not try another.
        assertFalse(naming.isFinishing());

        waitOutGuards();
        name.setText("Reef");
        naming.findViewById(R.id.dsn_btSave).performClick();
        // Index 1, because "Tank" was bound first and sits at index 0.
        ModeName bound = AppUtils.getDevices(naming).get(1);
        assertEquals("Reef", bound.getPrimaryName());
        assertEquals(MAC, bound.getSecondaryName());
        // The fallback name is the light's own name, not anything typed in the form.
        assertEquals("MARGGOO-01", bound.getFallbackName());
        assertTrue(naming.isFinishing());
        // Fails unless the next started activity is the control screen.
        openNext(naming, DeviceControlActivity.class);
    }
}
