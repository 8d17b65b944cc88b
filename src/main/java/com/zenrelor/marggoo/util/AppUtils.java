/*
 * Persists the app's device list and each model's custom color and auto modes. Every change
 * follows one path: read the stored JSON array, copy it into an ArrayList because the list from
 * Arrays.asList cannot grow or shrink, edit the copy, and write the whole array back. Devices are
 * matched by getSecondaryName(), which holds the mac, and modes by getName(), so names act as
 * keys. Getters return null rather than an empty list when nothing is stored.
 */
package com.zenrelor.marggoo.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.kit.ble.data.BleDevice;

import com.google.gson.Gson;

import com.zenrelor.marggoo.base.BaseActivity;
import com.zenrelor.marggoo.ble.connection.BleConnectManager;
import com.zenrelor.marggoo.ble.mode.AutoModeInfo;
import com.zenrelor.marggoo.ble.mode.ColorModeInfo;
import com.zenrelor.marggoo.ble.mode.ModeName;
import com.zenrelor.marggoo.widget.mode.ModeBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps device and mode lists in PrefsUtils as the strings Gson().toJson returns. Mode lists are per
 * model: the key ends with BleConnectManager's current model number.
 */
public class AppUtils {

    /**
     * Sets the custom name of the stored device whose mac equals leDevice.getMac(). A known device is
     * updated in place; an unknown one is added with getName() as its name. A device with an empty getMac()
     * is ignored.
     */
    public static void renameDevice(BaseActivity context, BleDevice leDevice, String input) {
        // Without a context there is no preference file to read, so the call does nothing.
        if (context == null) return;
        // A device with no mac could never be matched again, because the mac is the key of the
        // device list.
        if (leDevice == null || TextUtils.isEmpty(leDevice.getMac())) {
            Log.i("AppUtils", "changeDeviceInfoName: ----->leDevice = " + leDevice);
            return;
        }
        List<ModeName> modeNames = getDevices(context);
        // A missing list starts empty, so the loop below finds nothing and the device is added.
        if (modeNames == null) modeNames = new ArrayList<>();
        String mac = leDevice.getMac();
        boolean exist = false;
        // Stops at the first entry with this mac, since saveDevice does not store a second entry
        // for a mac already listed.
        for (ModeName modeName : modeNames) {
            if (mac.equals(modeName.getSecondaryName())) {
                modeName.setPrimaryName(input);
                exist = true;
                break;
            }
        }
        // An updated entry means the whole list is written back; a new entry goes through
        // saveDevice, which also creates the list when none exists.
        if (exist) {
            PrefsUtils.putString(context, "key_devices",
                    new Gson().toJson(modeNames));
        } else {
            ModeName modeName = new ModeName();
            // The scanned name is kept as the fallback, next to the user's custom name.
            modeName.setFallbackName(leDevice.getName());
            modeName.setSecondaryName(leDevice.getMac());
            modeName.setPrimaryName(input);
            saveDevice(context, modeName);
        }
    }

    /**
     * Exact, case-sensitive match of newName against each mode's name. preModes must not be null,
     * and getDeviceModes returns null when nothing is stored.
     */
    public static boolean isDeviceModeNameExist(List<ColorModeInfo> preModes, String newName) {
        if (TextUtils.isEmpty(newName)) return false;
        for (ColorModeInfo info : preModes) {
            if (newName.equals(info.getName())) return true;
        }
        return false;
    }

    /**
     * Renames every color mode of the current model whose name equals modeInfo's current name. For
     * example, with stored names A and B, modeInfo named A and newName C, the list is saved as C
     * and B.
     */
    public static void renameDeviceMode(Context context, ColorModeInfo modeInfo, String newName) {
        if (context == null || modeInfo == null || newName == null) {
            Log.e("AppUtils", "changeDeviceModes: -----> context = " +
                    context + ", info = " + modeInfo + ", input = " + newName);
            return;
        }
        // The model number is read at call time, so calling after a model switch reads and writes
        // a different model's list.
        String spKey = "H_CusMode_" +
                BleConnectManager.getInstance().getModelNumber();
        Log.i("AppUtils", "changeDeviceModes: -----> spKey = " + spKey);
        // getString yields null for a model that has no list yet, and the isEmpty test below
        // treats that like an empty string.
        String json = PrefsUtils.getString(context, spKey);
        List<ColorModeInfo> targets;
        // Nothing is stored yet for this model, so the list starts with modeInfo alone, renamed.
        if (TextUtils.isEmpty(json)) {
            targets = new ArrayList<>();
            modeInfo.setName(newName);
            targets.add(modeInfo);
            PrefsUtils.putString(context, spKey, new Gson().toJson(targets));
        } else {
            List<ColorModeInfo> newModes;
            List<ColorModeInfo> preModes = Arrays.asList(new Gson()
                    .fromJson(json, ColorModeInfo[].class));
            try {
                newModes = new ArrayList<>();
                newModes.addAll(preModes);
                // There is no break, so every entry that carries the old name is renamed.
                for (ModeBase info : newModes) {
                    if (modeInfo.getName().equals(info.getName())) {
                        Log.i("AppUtils", "changeDeviceModes: -----> oldName = " + modeInfo.getName() +
                                ", newName = " + info.getName());
                        info.setName(newName);
                    }
                }
                // The list is written back even when no name matched, which leaves the stored list
                // as it was.
                PrefsUtils.putString(context, spKey, new Gson().toJson(newModes));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as renameDeviceMode, applied to auto modes under the Auto_CusMode_ key. Every
     * entry named like info gets input as its name, and a first save stores info alone, already
     * renamed.
     */
    public static void renameAutoMode(Context context, AutoModeInfo info, String input) {
        if (context == null || info == null || input == null) {
            Log.e("AppUtils", "changeAutoModes: -----> context = " +
                    context + ", info = " + info + ", input = " + input);
            return;
        }
        String spKey = "Auto_CusMode_" +
                BleConnectManager.getInstance().getModelNumber();
        Log.i("AppUtils", "changeAutoModes: -----> spKey = " + spKey);
        String json = PrefsUtils.getString(context, spKey);
        List<AutoModeInfo> targets;
        if (TextUtils.isEmpty(json)) {
            targets = new ArrayList<>();
            info.setName(input);
            targets.add(info);
            PrefsUtils.putString(context, spKey, new Gson().toJson(targets));
        } else {
            List<AutoModeInfo> newModes;
            List<AutoModeInfo> preModes = Arrays.asList(new Gson()
                    .fromJson(json, AutoModeInfo[].class));
            try {
                newModes = new ArrayList<>();
                newModes.addAll(preModes);
                for (ModeBase old : newModes) {
                    if (info.getName().equals(old.getName())) {
                        old.setName(input);
                        Log.i("AppUtils", "changeAutoModes: -----> oldName = " + info.getName() +
                                ", newName = " + old.getName());
                    }
                }
                PrefsUtils.putString(context, spKey, new Gson().toJson(newModes));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the single last color mode. Its key has no model suffix, so all models share it, and
     * with nothing stored Gson returns null.
     */
    public static ColorModeInfo getLastDeviceMode(Context context) {
        if (context == null) {
            Log.e("AppUtils", "saveLastModeInfo: -----> context = " + context);
            return null;
        }
        String json = PrefsUtils.getString(context, "H_LastMode_");
        return new Gson().fromJson(json, ColorModeInfo.class);
    }

    /**
     * Replaces the one stored last color mode; earlier values are not kept.
     */
    public static void saveLastDeviceMode(Context context, ColorModeInfo modeInfo) {
        if (context == null || modeInfo == null) {
            Log.e("AppUtils", "saveLastModeInfo: -----> context = " +
                    context + ", modeInfo = " + modeInfo);
            return;
        }
        String json = new Gson().toJson(modeInfo);
        PrefsUtils.putString(context, "H_LastMode_", json);
    }

    /**
     * The last auto mode is kept per model, so switching models changes which value comes back;
     * the result is null when none is saved for that model.
     */
    public static AutoModeInfo getLastAutoMode(Context context) {
        if (context == null) {
            Log.e("AppUtils", "saveLastModeInfo: -----> context = " + context);
            return null;
        }
        String json = PrefsUtils.getString(context, "Auto_LastMode_" + BleConnectManager.getInstance().getModelNumber());
        return new Gson().fromJson(json, AutoModeInfo.class);
    }

    /**
     * Overwrites the last auto mode for the current model only.
     */
    public static void saveLastAutoMode(Context context, AutoModeInfo modeInfo) {
        if (context == null || modeInfo == null) {
            Log.e("AppUtils", "saveLastModeInfo: -----> context = " +
                    context + ", modeInfo = " + modeInfo);
            return;
        }
        String json = new Gson().toJson(modeInfo);
        PrefsUtils.putString(context, "Auto_LastMode_" + BleConnectManager.getInstance().getModelNumber(), json);
    }

    /**
     * Returns a mutable copy of the current model's color modes in saved order, or null if none
     * were saved, so callers must check for null before iterating.
     */
    public static List<ColorModeInfo> getDeviceModes(Context context) {
        if (context == null) {
            Log.e("AppUtils", "getDeviceModes: -----> context = " + context);
            return null;
        }
        String spKey = "H_CusMode_" +
                BleConnectManager.getInstance().getModelNumber();
        Log.i("AppUtils", "getDeviceModes: -----> spKey = " + spKey);
        String json = PrefsUtils.getString(context, spKey);
        List<ColorModeInfo> modeInfos = null;
        if (!TextUtils.isEmpty(json)) {
            List<ColorModeInfo> target = Arrays.asList(new Gson()
                    .fromJson(json, ColorModeInfo[].class));
            if (target == null) return null;
            for (ColorModeInfo info : target) {
                Log.d("AppUtils", "getDeviceModes: -----> name" + info.getName());
            }
            modeInfos = new ArrayList<>();
            modeInfos.addAll(target);
        }
        return modeInfos;
    }

    /**
     * Appends without checking names, so two entries can share a name, and rename and delete then
     * act on both of them. isDeviceModeNameExist is the separate check for a name.
     */
    public static void saveDeviceMode(Context context, ColorModeInfo modeInfo) {
        if (context == null || modeInfo == null) {
            Log.e("AppUtils", "saveDeviceModes: -----> context = " +
                    context + ", info = " + modeInfo);
            return;
        }
        String spKey = "H_CusMode_" +
                BleConnectManager.getInstance().getModelNumber();
        Log.i("AppUtils", "saveDeviceModes: -----> spKey = " + spKey);
        String json = PrefsUtils.getString(context, spKey);
        List<ColorModeInfo> target;
        // For the first mode of this model, a one-item list is stored.
        if (TextUtils.isEmpty(json)) {
            target = new ArrayList<>();
            target.add(modeInfo);
            PrefsUtils.putString(context, spKey, new Gson().toJson(target));
        } else {
            List<ColorModeInfo> targets;
            target = Arrays.asList(new Gson()
                    .fromJson(json, ColorModeInfo[].class));
            try {
                targets = new ArrayList<>();
                targets.addAll(target);
                targets.add(modeInfo);
                PrefsUtils.putString(context, spKey, new Gson().toJson(targets));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps every color mode whose name differs from modeInfo's and writes the rest back in order,
     * so all entries sharing that name are removed. It expects a list to be already stored for the
     * current model.
     */
    public static void deleteDeviceMode(Context context, ColorModeInfo modeInfo) {
        if (context == null || modeInfo == null) {
            Log.e("AppUtils", "changeDeviceModes: -----> context = " +
                    context + ", info = " + modeInfo);
            return;
        }
        String spKey = "H_CusMode_" +
                BleConnectManager.getInstance().getModelNumber();
        Log.i("AppUtils", "changeDeviceModes: -----> spKey = " + spKey);
        String json = PrefsUtils.getString(context, spKey);
        List<ColorModeInfo> newModes;
        List<ColorModeInfo> preModes = Arrays.asList(new Gson()
                .fromJson(json, ColorModeInfo[].class));
        try {
            newModes = new ArrayList<>();
            for (ColorModeInfo old : preModes) {
                if (modeInfo.getName().equals(old.getName())) {
                    Log.i("AppUtils", "changeDeviceModes: -----> oldName = " + modeInfo.getName() +
                            ", newName = " + old.getName());
                } else newModes.add(old);
            }
            PrefsUtils.putString(context, spKey, new Gson().toJson(newModes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds modeName to the device list unless an entry with the same mac exists. In that case the
     * stored entry, including its names, is left as it is.
     */
    public static void saveDevice(Context context, ModeName modeName) {
        String json = PrefsUtils.getString(context, "key_devices");
        if (TextUtils.isEmpty(json)) {
            List<ModeName> targets = new ArrayList<>();
            targets.add(modeName);
            PrefsUtils.putString(context, "key_devices", new Gson().toJson(targets));
        } else {
            List<ModeName> modeNames = Arrays.asList(new Gson()
                    .fromJson(json, ModeName[].class));
            if (modeNames != null) {
                // Saving a device that is already listed does nothing, which is why renameDevice
                // edits an existing entry in place instead. An empty stored array falls through
                // and gets modeName added.
                if (modeNames.size() > 0 && containsDeviceMac(modeNames, modeName)) {
                    Log.i("AppUtils", "saveDeviceInfo: -----> 已在列表");
                    return;
                }
            }
            try {
                List<ModeName> targets = new ArrayList<>();
                targets.addAll(modeNames);
                targets.add(modeName);
                PrefsUtils.putString(context, "key_devices", new Gson().toJson(targets));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true if any entry has the same mac. leBleDevice's mac must not be null, or the
     * equals call throws.
     */
    private static boolean containsDeviceMac(List<ModeName> modeNames, ModeName leBleDevice) {
        for (ModeName modeName : modeNames) {
            if (leBleDevice.getSecondaryName().equals(modeName.getSecondaryName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every entry with modeName's mac and rewrites the list. Iterator removal works only
     * because getDevices returns an ArrayList copy. It expects a stored list, since getDevices
     * returns null otherwise.
     */
    public static void deleteDevice(Context context, ModeName modeName) {
        List<ModeName> modeNames = getDevices(context);
        Iterator<ModeName> iterator = modeNames.iterator();
        while (iterator.hasNext()) {
            ModeName old = iterator.next();
            if (old.getSecondaryName().equals(modeName.getSecondaryName())) iterator.remove();
        }
        Log.e("AppUtils", "deleteDeviceInfo: -----> size = " + modeNames.size());
        PrefsUtils.putString(context, "key_devices", new Gson().toJson(modeNames));
    }

    /**
     * Returns a mutable copy of the stored devices in saved order, or null when none are stored.
     * Each entry is logged with its fallback name and mac.
     */
    public static List<ModeName> getDevices(Context context) {
        String json = PrefsUtils.getString(context, "key_devices");
        if (!TextUtils.isEmpty(json)) {
            List<ModeName> target = Arrays.asList(new Gson()
                    .fromJson(json, ModeName[].class));
            if (target == null) return null;
            for (ModeName info : target) {
                Log.i("AppUtils", "getDeviceInfo: -----> name" + info.getFallbackName() +
                        "， mac = " + info.getSecondaryName());
            }
            List<ModeName> infos = new ArrayList<>();
            infos.addAll(target);
            return infos;
        }
        return null;
    }

    /**
     * Returns the first scanned device whose getMac() equals mac. An empty mac returns null.
     */
    public static BleDevice findDeviceByMac(List<BleDevice> scanedDevices, String mac) {
        if (TextUtils.isEmpty(mac)) return null;
        // scanedDevices must not be null. Macs match only by exact string equality, so a
        // difference in letter case means no match.
        for (BleDevice leBleDevice : scanedDevices) {
            if (mac.equals(leBleDevice.getMac())) {
                return leBleDevice;
            }
        }
        return null;
    }

    /**
     * Auto-mode counterpart of getDeviceModes: returns a mutable copy of the current model's list,
     * or null when nothing is stored.
     */
    public static List<AutoModeInfo> getAutoModes(Context context) {
        if (context == null) {
            Log.e("AppUtils", "saveDeviceModes: -----> context = " + context);
            return null;
        }
        String spKey = "Auto_CusMode_" +
                BleConnectManager.getInstance().getModelNumber();
        Log.i("AppUtils", "getDeviceModes: -----> spKey = " + spKey);
        String json = PrefsUtils.getString(context, spKey);
        List<AutoModeInfo> modeInfos = null;
        if (!TextUtils.isEmpty(json)) {
            List<AutoModeInfo> target = Arrays.asList(new Gson()
                    .fromJson(json, AutoModeInfo[].class));
            if (target == null) return null;
            for (AutoModeInfo info : target) {
                Log.d("AppUtils", "getDeviceInfo: -----> name" + info.getName());
            }
            modeInfos = new ArrayList<>();
            modeInfos.addAll(target);
        }
        return modeInfos;
    }

    /**
     * Appends to the current model's auto modes with no check for duplicate names;
     * isAutoModeNameExist is the separate check.
     */
    public static void saveAutoMode(Context context, AutoModeInfo modeInfo) {
        if (context == null || modeInfo == null) {
            Log.e("AppUtils", "saveDeviceModes: -----> context = " +
                    context + ", info = " + modeInfo);
            return;
        }
        String spKey = "Auto_CusMode_" +
                BleConnectManager.getInstance().getModelNumber();
        Log.i("AppUtils", "getDeviceModes: -----> spKey = " + spKey);
        String json = PrefsUtils.getString(context, spKey);
        List<AutoModeInfo> target;
        if (TextUtils.isEmpty(json)) {
            target = new ArrayList<>();
            target.add(modeInfo);
            PrefsUtils.putString(context, spKey, new Gson().toJson(target));
        } else {
            List<AutoModeInfo> targets;
            target = Arrays.asList(new Gson()
                    .fromJson(json, AutoModeInfo[].class));
            try {
                targets = new ArrayList<>();
                targets.addAll(target);
                targets.add(modeInfo);
                PrefsUtils.putString(context, spKey, new Gson().toJson(targets));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops every auto mode named like info and writes the rest back in order. It expects a list
     * to be already stored for the current model.
     */
    public static void deleteAutoMode(Context context, AutoModeInfo info) {
        if (context == null || info == null) {
            Log.e("AppUtils", "changeAutoModes: -----> context = " +
                    context + ", info = " + info);
            return;
        }
        String spKey = "Auto_CusMode_" +
                BleConnectManager.getInstance().getModelNumber();
        Log.i("AppUtils", "changeAutoModes: -----> spKey = " + spKey);
        String json = PrefsUtils.getString(context, spKey);
        List<AutoModeInfo> newModes;
        List<AutoModeInfo> preModes = Arrays.asList(new Gson()
                .fromJson(json, AutoModeInfo[].class));
        try {
            newModes = new ArrayList<>();
            for (AutoModeInfo old : preModes) {
                if (info.getName().equals(old.getName())) {
                    Log.i("AppUtils", "changeAutoModes: -----> sameName = " + info.getName());
                } else {
                    newModes.add(old);
                }
            }
            PrefsUtils.putString(context, spKey, new Gson().toJson(newModes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks custom names only, not the names from getName(). An empty input never counts as taken.
     */
    public static boolean isDeviceNameExist(Context context, String input) {
        if (context == null || TextUtils.isEmpty(input)) {
            Log.i("AppUtils", "isDeviceNameExist: -----> params invalid.");
            return false;
        }
        List<ModeName> modeNames = getDevices(context);
        // Exact, case-sensitive match; the first hit returns true.
        if (modeNames != null && modeNames.size() >= 1) {
            for (ModeName modeName : modeNames) {
                if (input.equals(modeName.getPrimaryName())) return true;
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive match against each auto mode's name. preModes must not be null, and
     * getAutoModes returns null when nothing is stored.
     */
    public static boolean isAutoModeNameExist(List<AutoModeInfo> preModes, String newName) {
        if (TextUtils.isEmpty(newName)) return false;
        for (AutoModeInfo info : preModes) {
            if (newName.equals(info.getName())) return true;
        }
        return false;
    }

    /**
     * Screens lay out under the status bar, so the title bar moves down by its height.
     */
    public static void adjustTitleLayout(Activity activity, View titleLayout) {
        // getIdentifier returns 0 when the platform has no such dimen, and the margin then becomes
        // 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The cast requires the title bar's parent to give it margin layout params, or it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
        params.topMargin = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        titleLayout.setLayoutParams(params);
    }
}
