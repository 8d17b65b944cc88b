package com.zenrelor.marggoo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestBase {

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void boundLightsShowOnlineWhenTheScanSeesThem() {
        bind("Tank", MAC);
        bind("Shelf", "AA:BB:CC:DD:EE:09");
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        light.advertise(-60);
        idleFor(10_000);

        RecyclerView list = main.findViewById(R.id.main_rvDevices);
        assertEquals(2, list.getChildCount());
        assertEquals("Tank", rowText(list, 0, R.id.imd_tvName));
        assertEquals("Online", rowText(list, 0, R.id.imd_tvState));
        assertEquals("Offline", rowText(list, 1, R.id.imd_tvState));
    }
}
