/*
 * Logs AppsFlyer conversion and app-open attribution callbacks for an AppActivity, writing one
 * debug line per attribute or one line with the error message. It behaves like
 * AppAttributionListener but holds an activity instead of the application.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

class AttributionListener implements AppsFlyerConversionListener {

  final AppActivity activity;

  AttributionListener(AppActivity originatingActivity) {
    activity = originatingActivity;
  }

  @Override
  public void onConversionDataSuccess(Map<String, Object> conversionData) {
    // Values are joined by string concatenation, so a null value prints as null.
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
