/*
 * Exercises the manual colour page of the control screen. Presets and sliders write an FF5501
 * frame, and the chosen levels are still there when the screen opens again. The colour temperature
 * slider sets all channels at once, and taps on an unconnected light write nothing. The DIY mode
 * list saves, picks, renames and deletes modes, and its check mark stays on the picked mode while
 * rows shift. All frames are read as hex through lastWrite().
 */
package com.zenrelor.marggoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.kit.ble.data.BleDevice;

import com.zenrelor.marggoo.ble.control.DeviceControlActivity;
import com.zenrelor.marggoo.ble.mode.ColorModeInfo;
import com.zenrelor.marggoo.util.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HandsFragmentTest extends AppTestBase {

    /**
     * FF5501, then four levels as hex bytes (0x64 = 100 for each), then 01010101.
     */
    private static final String OPEN_ALL = "FF55016464646401010101";

    @Test
    public void presetsAndSlidersWriteTheFrameAndValuesComeBack() {
        BleDevice device = connectLight();
        DeviceControlActivity control = openControl(device);
        control.findViewById(R.id.hands_btOpenAll).performClick();
        assertEquals(OPEN_ALL, lastWrite());

        waitOutGuards();
        // A touch at a quarter of the width gives a progress that depends on layout, so the test
        // only bounds it and builds the expected frame from whatever progress resulted.
        SeekBar red = touchSlider(control.findViewById(R.id.hands_sbpRed), 0.25f);
        assertTrue(red.getProgress() > 0 && red.getProgress() < 100);
        // The red level goes in the first level byte; the other three keep the 100 that open-all
        // set.
        assertEquals(String.format("FF5501%02X64646401010101", red.getProgress()), lastWrite());

        close(control);
        DeviceControlActivity again = openControl(connectLight());
        // The red and white levels survive closing the screen and connecting again, so they are
        // stored rather than held by the view.
        assertEquals(red.getProgress(), ((SeekBar) again.findViewById(R.id.hands_sbpRed).findViewById(R.id.lsp_seeBar)).getProgress());
        assertEquals(100, ((SeekBar) again.findViewById(R.id.hands_sbpWhite).findViewById(R.id.lsp_seeBar)).getProgress());
    }

    @Test
    public void colourTemperatureSetsTheChannels() {
        DeviceControlActivity control = openControl(connectLight());
        SeekBar ct = touchSlider(control.findViewById(R.id.hands_sbpCT), 1f);
        // Full progress on this slider is 10000, and the label reads it as 13000 K.
        assertEquals(10000, ct.getProgress());
        assertEquals("13000 K", ((TextView) control.findViewById(R.id.hands_sbpCT).findViewById(R.id.LSP_tvProgress)).getText().toString());
        // At that temperature the four levels are 0x4B, 0x51, 0x64 and 0x45, that is 75, 81, 100
        // and 69 in frame order.
        assertEquals("FF55014B51644501010101", lastWrite());
    }

    @Test
    public void withoutConnectionNothingIsWritten() {
        // A BleDevice that was never connected: the tap only toasts, and the light's write list
        // stays empty.
        DeviceControlActivity control = openControl(new BleDevice(light.device, -50, null));
        control.findViewById(R.id.hands_btOpenAll).performClick();
        assertEquals(str(R.string.device_not_connected), toast());
        assertTrue(light.writes.isEmpty());
    }

    @Test
    public void diyModesAreSavedListedPickedRenamedAndDeleted() {
        DeviceControlActivity control = openControl(connectLight());
        control.findViewById(R.id.hands_tvRead).performClick();
        assertEquals(str(R.string.without_mode_please_save_first), toast());

        control.findViewById(R.id.hands_btOpenAll).performClick();
        control.findViewById(R.id.hands_tvSave).performClick();
        assertFalse(enterInDialog("Bright").isShowing());
        waitOutGuards();
        // Switching all off writes zero levels, so the later pick can be told apart by the frame
        // going back to OPEN_ALL.
        control.findViewById(R.id.hands_tvClose).performClick();
        assertEquals("FF55010000000001010101", lastWrite());

        waitOutGuards();
        RecyclerView modes = showModeList(control, R.id.hands_tvRead);
        assertEquals("Bright", ((TextView) modes.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        modeRow(modes, 0).performClick();
        assertEquals(OPEN_ALL, lastWrite());
        // Picking a row writes the saved levels and closes the list dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        modes = showModeList(control, R.id.hands_tvRead);
        modeRow(modes, 0).performLongClick();
        // A long press renames the mode; both the stored mode and the row on screen must change.
        enterInDialog("Day");
        assertEquals("Day", AppUtils.getDeviceModes(control).get(0).getName());
        assertEquals("Day", ((TextView) modes.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        deleteModeRow(modes, 0);
        assertTrue(AppUtils.getDeviceModes(control).isEmpty());
    }

    @Test
    public void theCheckMarkStaysOnThePickedModeWhenARowAboveIsDeleted() {
        // Three modes go straight into storage, so the list shows rows A, B and C.
        for (String name : new String[]{"A", "B", "C"}) {
            ColorModeInfo mode = new ColorModeInfo();
            mode.setName(name);
            AppUtils.saveDeviceMode(RuntimeEnvironment.getApplication(), mode);
        }
        DeviceControlActivity control = openControl(connectLight());
        modeRow(showModeList(control, R.id.hands_tvRead), 2).performClick();
        RecyclerView modes = showModeList(control, R.id.hands_tvRead);
        // C, picked at row 2, moves up to row 1 once A is deleted; the check must follow C to row
        // 1 and not stay at row index 2 or land on B.
        deleteModeRow(modes, 0);
        idleFor(100);
        assertEquals(View.GONE, modes.getChildAt(0).findViewById(R.id.iv_checked).getVisibility());
        assertEquals(View.VISIBLE, modes.getChildAt(1).findViewById(R.id.iv_checked).getVisibility());
    }
}
