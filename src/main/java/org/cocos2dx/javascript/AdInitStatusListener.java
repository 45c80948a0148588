/*
 * Receives the Mobile Ads initialization result started by RewardedAdInitTask. It writes one debug
 * line for each mediation adapter, giving the adapter's key, state name and description. It keeps
 * the task that created it but never reads it.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Iterator;
import java.util.Map;

class AdInitStatusListener implements OnInitializationCompleteListener {
  final RewardedAdInitTask owner;

  AdInitStatusListener(RewardedAdInitTask parent) {
    owner = parent;
  }

  // Logs the initialization state of every ad adapter.
  @Override
  public void onInitializationComplete(InitializationStatus initializationStatus) {
    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
    // An empty adapter map logs nothing.
    Iterator<Map.Entry<String, AdapterStatus>> it = statusMap.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, AdapterStatus> entry = it.next();
      AdapterStatus status = entry.getValue();
      AdapterStatus.State state = status.getInitializationState();
      Log.d("HeroRPG", "key = " + entry.getKey() +
            ", state = " + state.name() +
            ",desc = " + status.getDescription());
    }
  }
}
