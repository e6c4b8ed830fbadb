/*
 * Keeps the first Application instance in a static field for global access and starts the event
 * reporter at startup, with its host taken from a system property or a built-in default.
 */
package com.evrovan.clean.robot;

import android.app.Application;

import com.evrovan.pingbacktool.Pingback;

public class MainApp extends Application {

    private static MainApp instance;

    /**
     * Returns null until onCreate has run.
     */
    public synchronized static MainApp getInstance() {
        return instance;
    }

    public void initPingback() {
        try {
            Pingback.initWithHost(instance, System.getProperty("pingback.host", "http://pingback.cleanapp.example/pingback.gif"));
        } catch (Exception e) {
            // Failures are only printed, so startup continues without reporting.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (instance == null)
            instance = this;
        initPingback();
    }

}
