package com.zenrelor.marggoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import app.kit.ble.data.BleDevice;

import com.zenrelor.marggoo.ble.connection.BleConnectManager;
import com.zenrelor.marggoo.ble.mode.ModeName;
import com.zenrelor.marggoo.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Bluetooth on, the stand-in light MARGGOO-01 in reach, and every opened screen closed after. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String MAC = "AA:BB:CC:DD:EE:01";

    protected StandInLight light;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpLight() {
        StandInLight.bluetoothOn();
        light = new StandInLight("MARGGOO-01", MAC);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
        BleConnectManager.getInstance().disconnect();
        BleConnectManager.getInstance().stopScan();
        idle();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Takes the screen through pause, stop and destroy, as leaving it does. */
    protected void close(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.close();
                controllers.remove(controller);
                return;
            }
        }
    }

    /** Opens the screen that the given one asked for last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return open(type, next);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The app drops taps and writes closer than 500 ms on the wall clock. */
    protected static void waitOutGuards() {
        try {
            Thread.sleep(520);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected BleDevice connectLight() {
        BleDevice device = new BleDevice(light.device, -50, null);
        BleConnectManager.getInstance().connect(device);
        idleFor(2000);
        return device;
    }

    protected static void bind(String name, String mac) {
        ModeName modeName = new ModeName();
        modeName.setPrimaryName(name);
        modeName.setSecondaryName(mac);
        AppUtils.saveDevice(RuntimeEnvironment.getApplication(), modeName);
    }

    /** Types into the latest input dialog and taps its sure. */
    protected static AlertDialog enterInDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.di_etName)).setText(text);
        dialog.findViewById(R.id.di_tvSure).performClick();
        idle();
        return dialog;
    }

    /** A tap on the slider at this fraction of its track: the user's press and release. */
    protected static SeekBar touchSlider(View sliderRow, float fraction) {
        SeekBar seekBar = sliderRow.findViewById(R.id.lsp_seeBar);
        float x = seekBar.getPaddingLeft() + fraction * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
        return seekBar;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02X", b));
        return out.toString();
    }
}
