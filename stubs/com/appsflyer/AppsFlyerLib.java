// Stand-in for the AppsFlyer SDK's AppsFlyerLib: every install is organic; start() works out the
// conversion data (is_first_launch from a flag in the app's SharedPreferences) and posts it to the
// registered listeners on the main looper. Events are only logged.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final String PREFS = "appsflyer_standin";
    private static final String KEY_LAUNCHED = "launched";

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<AppsFlyerConversionListener> listeners = new ArrayList<>();
    private Map<String, Object> conversionData;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context ctx) {
        if (listener != null) {
            register(listener);
        }
        return this;
    }

    /** Works out the conversion data and posts it to every registered listener. */
    public void start(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        List<AppsFlyerConversionListener> targets;
        Map<String, Object> data = new HashMap<>();
        synchronized (this) {
            boolean firstLaunch = !prefs.getBoolean(KEY_LAUNCHED, false);
            prefs.edit().putBoolean(KEY_LAUNCHED, true).apply();
            // Every install is reported as organic here; the AppsFlyer SDK reports the attribution
            // its servers return.
            data.put("af_status", "Organic");
            data.put("is_first_launch", firstLaunch);
            conversionData = data;
            targets = new ArrayList<>(listeners);
        }
        Log.d(TAG, "start: " + data);
        for (AppsFlyerConversionListener listener : targets) {
            deliver(listener, data);
        }
    }

    public void registerConversionListener(Context ctx, AppsFlyerConversionListener listener) {
        if (listener != null) {
            register(listener);
        }
    }

    public void logEvent(Context ctx, String eventName, Map<String, Object> values) {
        Log.d(TAG, "logEvent: " + eventName + " " + values);
    }

    /** Adds the listener once; if start() already ran, the listener also gets its data. */
    private void register(AppsFlyerConversionListener listener) {
        Map<String, Object> data;
        synchronized (this) {
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
            data = conversionData;
        }
        if (data != null) {
            deliver(listener, data);
        }
    }

    private static void deliver(AppsFlyerConversionListener listener, Map<String, Object> data) {
        new Handler(Looper.getMainLooper())
                .post(() -> listener.onConversionDataSuccess(new HashMap<>(data)));
    }
}
