/*
 * Resolves a host through the activity, then logs and tracks the resulting address.
 */
package org.cocos2dx.javascript;

import android.util.Log;

class DnsLookupTask implements Runnable {
  final AppActivity activity;

  DnsLookupTask(AppActivity originatingActivity) {
    activity = originatingActivity;
  }

  @Override
  public void run() {
    // The running thread's name is used as the host name, so this task must run on a thread named
    // after the host to look up.
    String tname = Thread.currentThread().getName();
    String ip = activity.parseHostGetIPAddress(tname);
    //这里获得异步线程对应的主机的IP地址，
    Log.d("DNS Lookup", tname + ": " + ip);
    activity.trackEventStr("dns_lookup", ip, tname);
  }
}
