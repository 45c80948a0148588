/*
 * Receives AppsFlyer attribution callbacks for the application object and only logs them. On
 * success it logs each key-value pair of the conversion or app-open data, and on failure it logs
 * the error text. The application reference is stored but not read.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

class AppAttributionListener implements AppsFlyerConversionListener {

  final AppApplication application;

  AppAttributionListener(AppApplication originatingApplication) {
    application = originatingApplication;
  }

  @Override
  public void onConversionDataSuccess(Map<String, Object> conversionData) {
    // Each key is looked up again in the map, and an empty map logs nothing.
    for (String attrName : conversionData.keySet()) {
      Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
    }
  }

  @Override
  public void onConversionDataFail(String errorMessage) {
    Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
  }

  @Override
  public void onAppOpenAttribution(Map<String, String> attributionData) {
    for (String attrName : attributionData.keySet()) {
      Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
    }
  }

  @Override
  public void onAttributionFailure(String errorMessage) {
    Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
  }

}
