/*
 * Holds an event name, value and parameter so that tracking can be passed around as a Runnable.
 * Running it logs the name and value, then passes all three to AppActivity.TrackEventStr.
 */
package org.cocos2dx.javascript;

import android.util.Log;

final class TrackEventRunnable implements Runnable {
  final String eventName;
  final String eventValue;
  final String eventParam;

  TrackEventRunnable(String eventName, String eventValue, String eventParam) {

    this.eventName = eventName;
    this.eventValue = eventValue;
    this.eventParam = eventParam;
  }

  @Override
  public void run() {
    Log.d("HeroRPG", "TrackEvent: [" + eventName + "] => " + eventValue);
    AppActivity.TrackEventStr(eventName, eventValue, eventParam);
  }

}
