package org.cocos2dx.javascript;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.tojoy.magicrevenge.R;

/**
 * Starts AppsFlyer before any activity exists, so the install's attribution reaches
 * AppAttributionListener.
 */
public class AppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Init only registers the key and the attribution listener; start below is what begins
        // reporting.
        AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_dev_key), new AppAttributionListener(this), this);
        AppsFlyerLib.getInstance().start(this);
    }
}
