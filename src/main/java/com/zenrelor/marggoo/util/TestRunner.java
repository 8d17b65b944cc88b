/*
 * Runs a fixed set of manual checks that only write their results to the log: sorting of
 * zero-padded "HH:mm" strings, the TimeUtil end-time arithmetic including wrap past midnight, a
 * byte overflow, and clearing lists. Nothing is asserted, so the output must be read in the log.
 */
package com.zenrelor.marggoo.util;

import android.util.Log;

import com.zenrelor.marggoo.ble.DataUtils;
import com.zenrelor.marggoo.ble.mode.ColorModeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestRunner {
    public static void runAll(){

        List<String> list = new ArrayList();
        list.add("01:02");
        list.add("00:02");
        list.add("21:22");
        list.add("21:02");

        for (String s : list) {
            Log.i("ArHui", "test: -----> list。。 " + s);
        }
        // Plain string sorting orders zero-padded times chronologically here: 00:02, 01:02, 21:02,
        // 21:22.
        Collections.sort(list);
        for (String s : list) {
            Log.i("ArHui", "test: -----> list。。 " + s);
        }

        // The first two results are discarded; only getLightEndTimeByHours logs, and its log line
        // includes all three values. For "00:00", 1.5, 5 it yields 08:00.
        TimeUtil.getInstance(). addSlopeMinutes("00:00", 1.5f);
        TimeUtil.getInstance().addSlopeMinutesAndDurationHours("00:00", 1.5f, 5);
        TimeUtil.getInstance().getLightEndTimeByHours("00:00", 1.5f, 5);

        TimeUtil.getInstance(). addSlopeMinutes("01:03", 1.5f);
        TimeUtil.getInstance().addSlopeMinutesAndDurationHours("01:03", 1.5f, 5);
        TimeUtil.getInstance().getLightEndTimeByHours("01:03", 1.5f, 5);
        TimeUtil.getInstance(). addSlopeMinutes("23:07", 0.5f);
        // These inputs wrap past midnight: 23:07 plus 60 slope minutes plus 3 hours gives 03:07.
        TimeUtil.getInstance().addSlopeMinutesAndDurationHours("23:07", 0.5f, 3);
        TimeUtil.getInstance().getLightEndTimeByHours("23:07", 0.5f, 3);

        TimeUtil.getInstance(). addSlopeMinutes("09:00", 0.5f);
        TimeUtil.getInstance().addSlopeMinutesAndDurationHours("09:00", 0.5f, 17);
        TimeUtil.getInstance().getLightEndTimeByHours("09:00", 0.5f, 17);


        byte[] b1 = ByteUtils.intToBytes(1,1);
        Log.i("ArHui", "test: -----> s1= FF5501, bytes = " + DataUtils.bytesToString(b1));

        byte b2 = 0x64;
        // 0x64 is 100, and 100 + 100 = 200 does not fit a signed byte, so the cast gives -56.
        byte b21 = (byte)(b2+100);
        Log.i("ArHui", "test: -----> b1= " +b2  + ", b2 = " + b21 +  ", b21 = " + b21 +  ", b22 = " + ByteUtils.toUnsignedInt(b21));

        List<String> bbList = new ArrayList<>();
        bbList.add("bb21");
        bbList.add("bb22");
        for (String s : bbList) {
            Log.i("ArHui", "test: -----> " + s);
        }
        bbList.clear();
        Log.i("ArHui", "test: -----> " + bbList.size());

        List<ColorModeInfo> modeList = new ArrayList<>();
        ColorModeInfo info1 = new ColorModeInfo();
        info1.setName("m1");

        ColorModeInfo info3 = new ColorModeInfo();
        info3.setName("m1");

        modeList.add(info1);
        // Two entries with the same name are both kept, because the list does not remove
        // duplicates.
        modeList.add(info3);

        for (ColorModeInfo colorModeInfo : modeList) {
            Log.i("ArHui", "test: -----> " + colorModeInfo);
        }
        modeList.clear();
        Log.i("ArHui", "test: 222222-----> " + modeList.size());
    }
}
