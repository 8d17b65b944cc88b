/*
 * Checks the rules the pages and the wizard rest on, without the AppTestBase setup. It covers
 * TimeUtil arithmetic wrapping past midnight, the logs TestRunner writes, the nine-step cap and
 * time order of AutoModeInfo, how LineChartView interpolates and lays out its axis, and how
 * AppUtils stores lights and modes. Each test builds its own data through the application context.
 */
package com.zenrelor.marggoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenrelor.marggoo.ble.mode.AutoModeInfo;
import com.zenrelor.marggoo.ble.mode.ColorModeInfo;
import com.zenrelor.marggoo.ble.mode.ModeName;
import com.zenrelor.marggoo.ble.mode.ModeStep;
import com.zenrelor.marggoo.util.AppUtils;
import com.zenrelor.marggoo.util.TestRunner;
import com.zenrelor.marggoo.util.TimeUtil;
import com.zenrelor.marggoo.widget.chart.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the pages and the wizard rest on: step times, the chart's reading, storage. */
@RunWith(RobolectricTestRunner.class)
public class ModeRulesTest {

    /**
     * Only the time and the red level are set; the other channels keep their defaults.
     */
    private static ModeStep step(String time, int red) {
        ModeStep step = new ModeStep();
        step.setTime(time);
        step.setRed(red);
        return step;
    }

    @Test
    public void wizardTimesWrapPastMidnight() {
        TimeUtil time = TimeUtil.getInstance();
        // 23:50 plus 20 minutes wraps to 00:10.
        assertEquals("00:10", time.addMinutes("23:50", 20));
        // 22:00 + 60 + 180 minutes = 02:00 the next day.
        assertEquals("02:00", time.addSlopeAndDurationMinutes("22:00", 60, 180));
        // The result fits 23:50 plus 2 × 30 plus 60 minutes, that is 120 minutes, giving 01:50.
        assertEquals("01:50", time.getLightEndTimeByMinutes("23:50", 30, 60));
        // The same shape in hours: 01:03 plus 2 × 1.2 h (144 min) plus 5 h (300 min) is 507
        // minutes after midnight, which is 08:27.
        assertEquals("08:27", time.getLightEndTimeByHours("01:03", 1.2f, 5));
    }

    @Test
    public void testRunnerLogsTimesInClockOrderAndEndTimesPastMidnight() {
        TestRunner.runAll();
        List<String> listed = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ArHui")) {
            // Each matching message ends in an HH:mm time, taken as its last five characters.
            if (item.msg.contains("list")) listed.add(item.msg.substring(item.msg.length() - 5));
        }
        // Entries 4 to 7 must come out in clock order.
        assertEquals(Arrays.asList("00:02", "01:02", "21:02", "21:22"), listed.subList(4, 8));
        String endTime = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TimeUtil")) {
            if (item.msg.contains("startTime(time1)= 23:07")) endTime = item.msg;
        }
        // From a 23:07 start the logged times are +30 min = 23:37, +3 h = 02:37 and +30 min =
        // 03:07, wrapping past midnight.
        assertTrue(endTime, endTime.contains("time2 =23:37") && endTime.contains("time3 =02:37") && endTime.endsWith("time4 = 03:07"));
    }

    @Test
    public void stepsSortByTimeAndStopAtNine() {
        AutoModeInfo mode = new AutoModeInfo();
        // Ten steps are added from 9:00 down to 0:00, so the tenth (0:00) is the one the cap
        // refuses.
        for (int hour = 9; hour >= 0; hour--) {
            mode.addStep(step(hour + ":00", hour));
        }
        assertEquals(9, mode.getModeSteps().size());
        assertEquals("1:00", mode.getModeSteps().get(0).getTime());
        // The kept steps are sorted by time, 1:00 first and 9:00 last, not in the order they were
        // added.
        assertEquals("9:00", mode.getModeSteps().get(8).getTime());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips_out_of_item), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chartInterpolatesBetweenStepsAndAcrossMidnightAndDrawsInsideItsPadding() {
        LineChartView chart = new LineChartView(RuntimeEnvironment.getApplication(), null);
        AutoModeInfo mode = new AutoModeInfo();
        mode.addStep(step("04:00", 0));
        mode.addStep(step("20:00", 100));
        chart.setAutoInfo(mode);
        // 12:00 lies halfway between 04:00 (0) and 20:00 (100), so red is 50.
        assertEquals(50, chart.findDataPoint("12:00").getRed());
        assertEquals(25, chart.findDataPoint("02:00").getRed());
        // Across midnight the level falls from 100 at 20:00 to 0 at 04:00 over 8 h: 22:00 is 2 h
        // in, giving 75, and 02:00 is 6 h in, giving 25.
        assertEquals(75, chart.findDataPoint("22:00").getRed());
        assertEquals(100, chart.findDataPoint("20:00").getRed());

        chart.setPaddingRelative(40, 0, 0, 0);
        chart.layout(0, 0, 800, 400);
        List<Float> yAxis = new ArrayList<>();
        chart.draw(new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                if (startY == 0) yAxis.add(startX);
            }
        });
        // Only one line starts at the top edge, and it sits at x = 40 + 70, so it moves with the
        // start padding.
        assertEquals(Arrays.asList(40 + 70f), yAxis);
    }

    @Test
    public void storageKeepsOneLightPerMacAndActsOnEveryModeOfAName() {
        Context context = RuntimeEnvironment.getApplication();
        ModeName light = new ModeName();
        light.setSecondaryName("AA:BB:CC:DD:EE:01");
        light.setFallbackName("MARGGOO-01");
        AppUtils.saveDevice(context, light);
        AppUtils.saveDevice(context, light);
        assertEquals(1, AppUtils.getDevices(context).size());
        // Saving the same MAC twice keeps one entry, and the fallback name does not count as a
        // name in use.
        assertFalse(AppUtils.isDeviceNameExist(context, "MARGGOO-01"));

        ColorModeInfo dawn = new ColorModeInfo();
        dawn.setName("Dawn");
        AppUtils.renameDeviceMode(context, dawn, "Dusk");
        // Renaming a mode that was never saved still leaves it stored, under the new name.
        assertEquals("Dusk", AppUtils.getDeviceModes(context).get(0).getName());

        ColorModeInfo first = new ColorModeInfo();
        first.setName("Day");
        ColorModeInfo second = first.clone();
        second.setName("Day");
        ColorModeInfo other = new ColorModeInfo();
        other.setName("Night");
        AppUtils.saveDeviceMode(context, first);
        AppUtils.saveDeviceMode(context, second);
        AppUtils.saveDeviceMode(context, other);
        AppUtils.renameDeviceMode(context, first, "Noon");
        assertTrue(AppUtils.isDeviceModeNameExist(AppUtils.getDeviceModes(context), "Noon"));
        // Both modes named "Day" were renamed to Noon, not only the object passed in.
        assertFalse(AppUtils.isDeviceModeNameExist(AppUtils.getDeviceModes(context), "Day"));
        first.setName("Noon");
        AppUtils.deleteDeviceMode(context, first);
        assertEquals(2, AppUtils.getDeviceModes(context).size());
        // The list was Dusk, Noon, Noon, Night; deleting by the name Noon removes both, leaving
        // Dusk and Night.
        assertEquals("Night", AppUtils.getDeviceModes(context).get(1).getName());
    }
}
