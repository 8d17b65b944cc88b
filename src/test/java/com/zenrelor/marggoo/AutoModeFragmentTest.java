package com.zenrelor.marggoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelor.marggoo.ble.control.DeviceControlActivity;
import com.zenrelor.marggoo.util.AppUtils;
import com.zenrelor.marggoo.widget.chart.LineChartView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AutoModeFragmentTest extends AppTestBase {

    private DeviceControlActivity openAutoPage() {
        DeviceControlActivity control = open(DeviceControlActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceControlActivity.class).putExtra("leDevice", connectLight()));
        control.findViewById(R.id.adc_rbAuto).performClick();
        idleFor(1000);
        waitOutGuards();
        return control;
    }

    private String lastWrite() {
        return hex(light.writes.get(light.writes.size() - 1));
    }

    private RecyclerView showModeList(DeviceControlActivity control) {
        control.findViewById(R.id.auto_btRead).performClick();
        idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.dco_recyclerView);
    }

    /** The phone's time as the frames carry it: hour and minute bytes. */
    private static String now() {
        String[] hm = new SimpleDateFormat("HH:mm", Locale.US).format(new Date()).split(":");
        return String.format("%02X%02X", Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
    }

    @Test
    public void sliderWritesTheWholeModeAndPreviewPlaysTheDay() {
        String before = now();
        DeviceControlActivity control = openAutoPage();
        SeekBar red = touchSlider(control.findViewById(R.id.auto_sbpRed), 0.5f);
        String step = String.format("00%02X000000FF", red.getProgress());
        String frame = lastWrite();
        assertTrue(frame, frame.equals("FF550201" + before + step) || frame.equals("FF550201" + now() + step));
        assertEquals(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, (int) light.writeTypes.get(light.writeTypes.size() - 1));

        int previewStart = light.writes.size();
        control.findViewById(R.id.auto_btPreview).performClick();
        idleFor(25_000);
        List<String> frames = new ArrayList<>();
        for (byte[] write : light.writes.subList(previewStart, light.writes.size())) {
            if (hex(write).startsWith("FF5520")) frames.add(hex(write));
        }
        assertEquals(25, frames.size());
        step = String.format("%02X000000FF", red.getProgress());
        assertEquals("FF552000" + step, frames.get(0));
        assertEquals("FF552017" + step, frames.get(23));
        assertEquals("FF5520FF" + step, frames.get(24));
    }

    @Test
    public void modesAreSavedReadPickedRenamedAndDeletedAndResetClears() {
        DeviceControlActivity control = openAutoPage();
        touchSlider(control.findViewById(R.id.auto_sbpWhite), 1f);
        String mode = lastWrite();
        control.findViewById(R.id.auto_btSaveToOther).performClick();
        enterInDialog("Morning");
        assertEquals("Morning", AppUtils.getAutoModes(control).get(0).getName());

        control.findViewById(R.id.auto_btReset).performClick();
        LineChartView chart = control.findViewById(R.id.auto_lineChartView);
        assertNull(chart.findDataPoint("12:00"));
        assertEquals(0, ((SeekBar) control.findViewById(R.id.auto_sbpWhite).findViewById(R.id.lsp_seeBar)).getProgress());

        waitOutGuards();
        RecyclerView modes = showModeList(control);
        int written = light.writes.size();
        HandsFragmentTest.modeRow(modes, 0).performClick();
        assertEquals(written + 1, light.writes.size());
        assertEquals(mode, lastWrite());
        assertEquals(100, chart.findDataPoint("12:00").getWhite());

        modes = showModeList(control);
        HandsFragmentTest.modeRow(modes, 0).performLongClick();
        enterInDialog("Evening");
        assertEquals("Evening", AppUtils.getAutoModes(control).get(0).getName());
        assertEquals("Evening", ((TextView) modes.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        View rightMenu = modes.getChildAt(0).findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right);
        ((ViewGroup) rightMenu).getChildAt(0).performClick();
        assertTrue(AppUtils.getAutoModes(control).isEmpty());
    }
}
