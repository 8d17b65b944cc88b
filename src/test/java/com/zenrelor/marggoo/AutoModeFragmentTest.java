/*
 * Drives the auto page of the control screen for a connected light and checks the frames the light
 * receives. It covers a slider change, editing a chart point, a timed preview, and saving,
 * reading, renaming and deleting stored modes. Guards are waited out between actions, or the page
 * would drop the next tap or write.
 */
package com.zenrelor.marggoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelor.marggoo.ble.control.DeviceControlActivity;
import com.zenrelor.marggoo.util.AppUtils;
import com.zenrelor.marggoo.widget.chart.LineChartView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AutoModeFragmentTest extends AppTestBase {

    private DeviceControlActivity openAutoPage() {
        // Connects, opens the control screen, then switches to the auto page and lets it settle
        // the same way as the opening does.
        DeviceControlActivity control = openControl(connectLight());
        control.findViewById(R.id.adc_rbAuto).performClick();
        idleFor(1000);
        waitOutGuards();
        return control;
    }

    @Test
    public void sliderWritesTheWholeModeAndPreviewPlaysTheDay() {
        // The time is read before and after the write and either is accepted, because a minute can
        // roll over in between.
        String before = phoneTime();
        DeviceControlActivity control = openAutoPage();
        SeekBar red = touchSlider(control.findViewById(R.id.auto_sbpRed), 0.5f);
        // Example: if the slider lands at progress 50, step is 0032000000FF, with the red progress
        // in the second byte.
        String step = String.format("00%02X000000FF", red.getProgress());
        String frame = lastWrite();
        assertTrue(frame, frame.equals("FF550201" + before + step) || frame.equals("FF550201" + phoneTime() + step));
        // The slider write must go out without response.
        assertEquals(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, (int) light.writeTypes.get(light.writeTypes.size() - 1));

        View chart = control.findViewById(R.id.auto_lineChartView);
        // A tap at mid-width of the chart opens the wheel dialog, which is turned to 8 on the
        // first wheel and 0 on the second, then confirmed.
        touch(chart, chart.getWidth() / 2f);
        turnWheels(8, 0);
        waitOutGuards();
        // The expected preview frame for item 8 combines the earlier red progress with the green
        // progress from this 0.8 touch, which also edits that point.
        String step8 = String.format("FF552008%02X%02X0000FF", red.getProgress(),
                touchSlider(control.findViewById(R.id.auto_sbpGreen), 0.8f).getProgress());
        waitOutGuards();

        int previewStart = light.writes.size();
        control.findViewById(R.id.auto_btPreview).performClick();
        // Twenty-five seconds of looper time must cover the whole preview; only writes with this
        // prefix are kept, so other writes made during the preview are ignored.
        idleFor(25_000);
        List<String> frames = new ArrayList<>();
        for (byte[] write : light.writes.subList(previewStart, light.writes.size())) {
            if (hex(write).startsWith("FF5520")) frames.add(hex(write));
        }
        assertEquals(25, frames.size());
        assertTrue(frames.get(0).startsWith("FF552000"));
        // Index 8 of the filtered frames must equal the edited point exactly.
        assertEquals(step8, frames.get(8));
        assertTrue(frames.get(24).startsWith("FF5520FF"));
    }

    @Test
    public void modesAreSavedReadPickedRenamedAndDeletedAndResetClears() {
        DeviceControlActivity control = openAutoPage();
        // Full white gives the mode frame that a later pick from the list must send again
        // unchanged.
        touchSlider(control.findViewById(R.id.auto_sbpWhite), 1f);
        String mode = lastWrite();
        control.findViewById(R.id.auto_btSaveToOther).performClick();
        enterInDialog("Morning");
        assertEquals("Morning", AppUtils.getAutoModes(control).get(0).getName());

        control.findViewById(R.id.auto_btReset).performClick();
        LineChartView chart = control.findViewById(R.id.auto_lineChartView);
        // After reset the chart has no point at 12:00 and the white slider is back at 0.
        assertNull(chart.findDataPoint("12:00"));
        assertEquals(0, ((SeekBar) control.findViewById(R.id.auto_sbpWhite).findViewById(R.id.lsp_seeBar)).getProgress());

        waitOutGuards();
        RecyclerView modes = showModeList(control, R.id.auto_btRead);
        int written = light.writes.size();
        modeRow(modes, 0).performClick();
        // Picking a row sends exactly one write, equal to the frame recorded when the mode was
        // made, and restores the chart point with white 100.
        assertEquals(written + 1, light.writes.size());
        assertEquals(mode, lastWrite());
        assertEquals(100, chart.findDataPoint("12:00").getWhite());

        modes = showModeList(control, R.id.auto_btRead);
        modeRow(modes, 0).performLongClick();
        enterInDialog("Evening");
        assertEquals("Evening", AppUtils.getAutoModes(control).get(0).getName());
        // A rename must update both storage and the row on screen, without reopening the list.
        assertEquals("Evening", ((TextView) modes.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        // Deleting the only row leaves no stored modes.
        deleteModeRow(modes, 0);
        assertTrue(AppUtils.getAutoModes(control).isEmpty());
    }
}
