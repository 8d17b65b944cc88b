/*
 * Keeps the running Application in a static field for getInstance and initialises
 * BleConnectManager once at process start, before any activity is created.
 */
package com.zenrelor.marggoo;

import android.app.Application;

import com.zenrelor.marggoo.ble.connection.BleConnectManager;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BleConnectManager.getInstance().init(this);
    }
}
