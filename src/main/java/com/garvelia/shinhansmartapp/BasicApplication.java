/*
 * Initializes the Hawk key-value store with the app context when the process starts, before any
 * activity reads it.
 */
package com.garvelia.shinhansmartapp;

import android.app.Application;

import com.orhanobut.hawk.Hawk;

public class BasicApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(super.getBaseContext()).build();
    }
}
