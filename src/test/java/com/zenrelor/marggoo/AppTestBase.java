/*
 * Base for the screen tests. Each test starts with Bluetooth on and a new StandInLight and opens
 * activities through open, so every controller is tracked. Each test ends by closing them,
 * disconnecting, stopping scans and draining the main looper, so the singleton BleConnectManager
 * carries nothing into the next test. Helpers drive the UI as a user would (taps, slider touches,
 * wheel turns, dialog input), advance looper time so scheduled work runs, and read back as hex
 * what the light received.
 */
package com.zenrelor.marggoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.kit.ble.data.BleDevice;

import com.zenrelor.marggoo.ble.connection.BleConnectManager;
import com.zenrelor.marggoo.ble.control.DeviceControlActivity;
import com.zenrelor.marggoo.ble.mode.ModeName;
import com.zenrelor.marggoo.util.AppUtils;
import com.zenrelor.marggoo.widget.dialog.wheel.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Bluetooth on, the stand-in light MARGGOO-01 in reach, and every opened screen closed after. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * MAC of the light every test has in reach; the add screen test compares the connecting device
     * against it.
     */
    protected static final String MAC = "AA:BB:CC:DD:EE:01";

    protected StandInLight light;
    /**
     * Every controller opened through open, so closeScreens can end them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpLight() {
        StandInLight.bluetoothOn();
        // A new light for each test, so writes from one test never show up in another.
        light = new StandInLight("MARGGOO-01", MAC);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
        // The manager is a singleton that outlives the activities, so its connection and scan are
        // reset here; idle then runs the callbacks those calls post.
        BleConnectManager.getInstance().disconnect();
        BleConnectManager.getInstance().stopScan();
        idle();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume, so work started in onResume,
        // such as scanning, has already begun on return.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The control screen for this light, settled: its opening writes are done. */
    protected DeviceControlActivity openControl(BleDevice device) {
        DeviceControlActivity control = open(DeviceControlActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceControlActivity.class).putExtra("leDevice", device));
        // One second of looper time for the opening writes, then the wall-clock wait, so the
        // test's first tap or write is not dropped by the guard.
        idleFor(1000);
        waitOutGuards();
        return control;
    }

    protected String lastWrite() {
        // Throws if the light has received nothing yet.
        return hex(light.writes.get(light.writes.size() - 1));
    }

    /** Taps the page's read control and returns the list of the mode dialog it shows. */
    protected static RecyclerView showModeList(Activity activity, int readId) {
        activity.findViewById(readId).performClick();
        idle();
        // Assumes the tap showed a dialog; otherwise getLatestDialog returns an earlier dialog or
        // null.
        return ShadowDialog.getLatestDialog().findViewById(R.id.dco_recyclerView);
    }

    /** A row of the mode list, as its adapter made it (inside the swipe layout). */
    protected static View modeRow(RecyclerView modes, int position) {
        return (View) modes.getChildAt(position).findViewById(R.id.tv_content).getParent().getParent();
    }

    /** Swipe menu's delete button of a row of the mode list. */
    protected static void deleteModeRow(RecyclerView modes, int position) {
        ViewGroup rightMenu = modes.getChildAt(position).findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right);
        // Takes the first child of the right swipe menu as the delete button.
        rightMenu.getChildAt(0).performClick();
    }

    /** Takes the screen through pause, stop and destroy, as leaving it does. */
    protected void close(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.close();
                // Removed so closeScreens does not close it a second time; the loop returns right
                // after the removal, so iteration does not go on over the changed list.
                controllers.remove(controller);
                return;
            }
        }
    }

    /** Opens the screen that the given one asked for last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails, naming the intent found or null, when the next start is not the expected class.
        // getNextStartedActivity also consumes the intent, so each start can be opened only once.
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return open(type, next);
    }

    protected static void idle() {
        // Runs everything already due on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Moves the looper clock forward, running delayed posts that fall within the span, such as
        // connection steps and timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The app drops taps and writes closer than 500 ms on the wall clock. */
    protected static void waitOutGuards() {
        try {
            // A real sleep, because the guards read the wall clock, which idleFor does not move;
            // 520 ms leaves 20 ms of margin over 500.
            Thread.sleep(520);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected BleDevice connectLight() {
        // RSSI -50 and no scan record. Connecting through the manager directly skips the main
        // screen's tap path, and 2000 ms of looper time lets the connection finish.
        BleDevice device = new BleDevice(light.device, -50, null);
        BleConnectManager.getInstance().connect(device);
        idleFor(2000);
        return device;
    }

    protected static void bind(String name, String mac) {
        // Stored as a ModeName with the name as primary and the MAC as secondary, the form
        // AppUtils.saveDevice takes.
        ModeName modeName = new ModeName();
        modeName.setPrimaryName(name);
        modeName.setSecondaryName(mac);
        AppUtils.saveDevice(RuntimeEnvironment.getApplication(), modeName);
    }

    /** Types into the latest input dialog and taps its sure. */
    protected static AlertDialog enterInDialog(String text) {
        // Assumes the latest alert dialog is the name input with di_etName and di_tvSure.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.di_etName)).setText(text);
        dialog.findViewById(R.id.di_tvSure).performClick();
        idle();
        return dialog;
    }

    /** A tap on the slider at this fraction of its track: the user's press and release. */
    protected static SeekBar touchSlider(View sliderRow, float fraction) {
        SeekBar seekBar = sliderRow.findViewById(R.id.lsp_seeBar);
        // x is measured from the SeekBar's left edge across the track between the paddings.
        // Example: width 200, padding 10 on each side and fraction 0.5 give x = 10 + 0.5 × 180 =
        // 100.
        touch(seekBar, seekBar.getPaddingLeft() + fraction * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()));
        return seekBar;
    }

    /** A press and release on the view at this x. */
    protected static void touch(View view, float x) {
        // Both events share one down time, so the view treats them as one gesture with the release
        // 50 ms after the press; y is 5 px from the top.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** Turns the latest wheel dialog's wheels to the items and confirms. */
    protected static void turnWheels(int... items) {
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.dw_firstWheel)).setCurrentItem(items[0]);
        // The second wheel is turned only when a second index is given, for two-wheel dialogs.
        if (items.length > 1) ((WheelView) wheel.findViewById(R.id.dw_secondWheel)).setCurrentItem(items[1]);
        wheel.findViewById(R.id.dw_tvConfirm).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The phone's time as the frames carry it: hour and minute bytes. */
    protected static String phoneTime() {
        // Locale.US keeps ASCII digits for parseInt. Example: 09:05 gives 0905 and 13:45 gives
        // 0D2D; callers read it before and after an action, so a minute rolling over in between
        // still matches.
        String[] hm = new SimpleDateFormat("HH:mm", Locale.US).format(new Date()).split(":");
        return String.format("%02X%02X", Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
    }

    protected static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        // Two upper-case hex digits per byte; negative bytes also print as two digits, so -1 gives
        // FF.
        for (byte b : bytes) out.append(String.format("%02X", b));
        return out.toString();
    }
}
