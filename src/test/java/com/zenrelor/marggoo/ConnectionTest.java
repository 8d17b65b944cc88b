/*
 * Checks what the app does when a connection attempt fails and when a connected light drops: the
 * toast shown, the GATT handles closed, and that control taps write nothing until the light is
 * connected again. The light, the connect and open helpers and the toast reader come from
 * AppTestBase.
 */
package com.zenrelor.marggoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import app.kit.ble.data.BleDevice;

import com.zenrelor.marggoo.ble.connection.BleConnectManager;
import com.zenrelor.marggoo.ble.control.DeviceControlActivity;

import org.junit.Test;

/** What the app does when a connection fails or a connected light goes away. */
public class ConnectionTest extends AppTestBase {

    @Test
    public void aFailedConnectionShowsItsToast() {
        BleConnectManager.getInstance().connect(new BleDevice(light.device, -50, null));
        // Status 133 with STATE_DISCONNECTED arrives before service discovery, so in the stub
        // BleManager no connection event exists yet and Link.fail reports onConnectFailure rather
        // than onDisconnect.
        shadowOf(light.device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        idle();
        assertEquals(str(R.string.connect_failure), toast());
        assertFalse(BleConnectManager.getInstance().isConnected(null));
    }

    @Test
    public void aDroppedLightIsNoLongerWrittenUntilItConnectsAgain() {
        DeviceControlActivity control = openControl(connectLight());
        light.drop();
        idle();
        // This drop comes after the connection was made, so it reaches the app as
        // onDisconnect(false) and shows the disconnect toast rather than the failure one.
        assertEquals(str(R.string.disconnect), toast());
        for (BluetoothGatt gatt : light.gatts) {
            assertTrue(shadowOf(gatt).isClosed());
        }
        // The count before the tap lets the next assertion prove that the refused tap added no
        // write.
        int written = light.writes.size();
        control.findViewById(R.id.hands_btOpenAll).performClick();
        assertEquals(str(R.string.device_not_connected), toast());
        assertEquals(written, light.writes.size());

        // Reconnecting while the same control screen stays open: the one extra write shows the
        // page now writes to the new connection.
        connectLight();
        control.findViewById(R.id.hands_btOpenAll).performClick();
        assertEquals(written + 1, light.writes.size());
        waitOutGuards();
        control.findViewById(R.id.adc_rbAuto).performClick();
        idleFor(1000);
        // FF5502 is how the auto-mode frame starts, as in the frame the sun wizard test expects,
        // so the auto page writes again too.
        assertTrue(lastWrite().startsWith("FF5502"));
    }
}
