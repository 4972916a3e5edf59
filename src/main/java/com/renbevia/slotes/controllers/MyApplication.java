package com.renbevia.slotes.controllers;

import android.app.Application;

import com.sjl.foreground.Foreground;

import java.util.Locale;

public class MyApplication extends Application {

    /**
     * The locale last applied by UtilsDevice.setLocale, null until then.
     */
    public static Locale locale;

    @Override
    public void onCreate() {
        super.onCreate();
        // Foreground.get() is used by the dialogs and the socket handler, so it must be set up
        // before any screen runs.
        Foreground.init(this);
    }

    public static void setLocale(Locale locale) {
        MyApplication.locale = locale;
    }
}
