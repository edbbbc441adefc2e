/*
 * Forwards analytics events to Firebase Analytics through one lazily created shared instance. Both
 * public event methods go through send, which wraps one string under a fixed key: "value" for the
 * app's own events and "param" for the game's. init must set the client before any event is sent,
 * because send uses it directly.
 */
package com.alveLor.IdleGods.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's own events and the game's events to Firebase Analytics. init must run first,
 * as MainActivity.onCreate does.
 */
public class FirebaseAnalyticsManager {
    private static FirebaseAnalyticsManager _ins;

    private FirebaseAnalytics mFirebaseAnalytics;

    public static FirebaseAnalyticsManager getInstance() {
        if (_ins == null) {
            _ins = new FirebaseAnalyticsManager();
        }
        return _ins;
    }

    public void init(Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    //安卓端事件
    public void androidLogEvent(String name, String value) {
        send(name, "value", value);
    }

    //游戏端事件（COMMANDTYPE_LOGEVENT）
    public void logEvent(String name, String param) {
        send(name, "param", param);
    }

    /**
     * Each call builds a new one-entry Bundle, so no parameters carry over from one event to the
     * next.
     */
    private void send(String name, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        mFirebaseAnalytics.logEvent(name, bundle);
    }
}
