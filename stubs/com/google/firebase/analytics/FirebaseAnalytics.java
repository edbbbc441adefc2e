/*
 * Stand-in for Firebase Analytics, served here only as an old AAR and needing a Google project's
 * keys and servers: each event is logged under the tag "FirebaseAnalytics".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics _ins;

    public static FirebaseAnalytics getInstance(Context context) {
        if (_ins == null) {
            _ins = new FirebaseAnalytics();
        }
        return _ins;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
