/*
 * Walks the sunrise wizard from the control screen's Sun button. Four wizard pages set a start
 * time, a beam length, a ramp length and the levels. The test checks each page title, that back
 * returns a page, and the four steps of the saved mode. The wizard's result is then handed back to
 * the control screen, and the frame the auto page writes is checked byte by byte.
 */
package com.zenrelor.marggoo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenrelor.marggoo.ble.control.DeviceControlActivity;
import com.zenrelor.marggoo.ble.control.sunset.SetSunModeActivity;
import com.zenrelor.marggoo.ble.mode.AutoModeInfo;
import com.zenrelor.marggoo.ble.mode.ModeStep;
import com.zenrelor.marggoo.util.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SetSunModeActivityTest extends AppTestBase {

    /** Opens the step's wheel, turns it to the items and confirms, then taps next. */
    private static void choose(Activity sun, int stepViewId, int... items) {
        View step = sun.findViewById(stepViewId);
        step.findViewById(R.id.vsms_tvChoice).performClick();
        turnWheels(items);
        step.findViewById(R.id.vsms_tvNextStep).performClick();
    }

    private static String title(Activity sun) {
        return ((TextView) sun.findViewById(R.id.title_tvTitle)).getText().toString();
    }

    @Test
    public void wizardSavesAFourStepModeThatTheAutoPageWrites() {
        DeviceControlActivity control = openControl(connectLight());
        control.findViewById(R.id.adc_rbSun).performClick();
        // The wizard is started for a result, so the test captures the intent and opens
        // SetSunModeActivity from it.
        ShadowActivity.IntentForResult request = shadowOf(control).getNextStartedActivityForResult();
        SetSunModeActivity sun = open(SetSunModeActivity.class, request.intent);
        assertEquals(str(R.string.setting_sun_raise_time), title(sun));

        sun.findViewById(R.id.asn_sunMoeStepView1).findViewById(R.id.vsms_tvChoice).performClick();
        // The wheel turned to 5, 0 is never confirmed; the choose call below, which sets 6:30, is
        // what ends up in the saved steps.
        turnWheels(5, 0);
        choose(sun, R.id.asn_sunMoeStepView1, 6, 30);
        choose(sun, R.id.asn_sunMoeStepView2, 7);
        // Wheel item 7 reads "8h", so this wheel's items start at 1 h.
        assertEquals("8h", ((TextView) sun.findViewById(R.id.asn_sunMoeStepView2).findViewById(R.id.vsms_tvChoice)).getText().toString());
        sun.findViewById(R.id.title_ivBack).performClick();
        // Back from the ramp page returns to the beam page, where next is tapped again.
        assertEquals(str(R.string.setting_sun_beam_time), title(sun));
        sun.findViewById(R.id.asn_sunMoeStepView2).findViewById(R.id.vsms_tvNextStep).performClick();
        choose(sun, R.id.asn_sunMoeStepView3, 1);
        assertEquals(str(R.string.setting_light_mode), title(sun));
        sun.findViewById(R.id.vsms4_btOpenAll).performClick();
        sun.findViewById(R.id.vsms4_tvSave).performClick();
        enterInDialog("Sunny");

        AutoModeInfo saved = AppUtils.getAutoModes(sun).get(0);
        assertEquals("Sunny", saved.getName());
        // 06:30 start, a one-hour ramp up to 07:30, 8 h of beam to 15:30, and a one-hour ramp down
        // to 16:30.
        String[] times = {"06:30", "07:30", "15:30", "16:30"};
        int[] levels = {0, 100, 100, 0};
        assertEquals(4, saved.getModeSteps().size());
        for (int i = 0; i < 4; i++) {
            ModeStep step = saved.getModeSteps().get(i);
            assertEquals(times[i], step.getTime());
            assertEquals(levels[i], step.getRed());
            assertEquals(levels[i], step.getWhite());
        }

        waitOutGuards();
        // The wizard's result code and intent are handed to the control screen by hand, as the
        // platform would on return.
        shadowOf(control).receiveResult(request.intent, shadowOf(sun).getResultCode(), shadowOf(sun).getResultIntent());
        idleFor(500);
        // FF5502, then 04 for four steps. Each step is hour, minute (0x1E = 30), a zero byte and
        // four levels (0x64 = 100). 0x0F and 0x10 are 15 and 16 h, and FF ends the frame.
        assertEquals("FF550204" + "061E0000000000" + "071E0064646464" + "0F1E0064646464" + "101E0000000000" + "FF",
                hex(light.writes.get(light.writes.size() - 1)));
    }
}
