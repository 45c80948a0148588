/*
 * Runs on whichever thread executes it and asks the game script to bind a Facebook account by
 * evaluating a `g_HttpMgr.BindFacebookReq` call. Each of the three values is placed inside a
 * double-quoted script literal. The values are escaped first, so quotes or line breaks inside them
 * cannot end the literal early.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class BindFacebookTask implements java.lang.Runnable {
    final AppActivity activity;
    final String userId;
    final String accessToken;
    final String facebookId;
    BindFacebookTask(AppActivity activity, final String userId, final String accessToken, final String facebookId)
    {
        this.activity = activity;
        this.userId = userId;
        this.accessToken = accessToken;
        this.facebookId = facebookId;
    }

    @Override
    public void run() {
        String critical_string = "g_HttpMgr.BindFacebookReq(\"" + escapeJs(userId) + "\",\"" + escapeJs(accessToken) + "\",\"" + escapeJs(facebookId) + "\");";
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
