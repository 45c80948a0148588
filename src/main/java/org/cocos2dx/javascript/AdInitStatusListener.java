package org.cocos2dx.javascript;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;

class AdInitStatusListener implements com.google.android.gms.ads.b.c_2 {
  final RewardedAdInitTask owner;

  AdInitStatusListener(RewardedAdInitTask parent) {
    owner = parent;
  }

  // Logs the initialization state of every ad adapter.
  @Override
  public void a(com.google.android.gms.ads.b.b_2 initializationStatus) {
    Map<String, com.google.android.gms.ads.b.a_2> statusMap = initializationStatus.a();
    Iterator it = statusMap.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      com.google.android.gms.ads.b.a_2 status = (com.google.android.gms.ads.b.a_2) entry.getValue();
      com.google.android.gms.ads.b.a_2.a_3 state = status.a();
      Log.d("HeroRPG", "key = " + ((String) entry.getKey()) +
            ", state = " + state.name() +
            ",desc = " + status.getDescription());
    }
  }
}
