/*
 * Turns a posted message into a scheduled notice. The message holds a "tips" text and a
 * "timestamp" offset in seconds.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler{

    public void handleMessage(final Message msg) {
        Bundle data = msg.getData();
        String s_msg = data.getString("tips");
        int timesamp = data.getInt("timestamp");
        long lo_time = System.currentTimeMillis() / 1000;
        // The offset is added to the current time in seconds, so 60 means one minute from now. A
        // missing offset reads as 0, which means now.
        long ts = lo_time + timesamp;
        AppActivity.pushMessage(s_msg, ts);
    }
}
