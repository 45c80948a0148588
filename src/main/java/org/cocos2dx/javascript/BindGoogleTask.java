/*
 * Asks the game script to bind a Google account by evaluating a `g_HttpMgr.BindGoogleReq` call on
 * the thread that runs it. Both values are escaped and wrapped in double quotes.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class BindGoogleTask implements java.lang.Runnable {
    final AppActivity activity;
    final String userId;
    final String token;
    BindGoogleTask(AppActivity activity, final String userId, final String token)
    {
        this.activity = activity;
        this.userId = userId;
        this.token = token;
    }
    @Override
    public void run() {
        String critical_string = "g_HttpMgr.BindGoogleReq(\"" + escapeJs(userId) + "\",\"" + escapeJs(token) + "\");";
        Cocos2dxJavascriptJavaBridge.evalString(critical_string);
    }

    private static String escapeJs(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (c == '\\' || c == '"' || c == '\'') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
