/*
 * Asks the game script to verify a Google purchase by evaluating a `g_HttpMgr.VerifyGoogleReq`
 * call. The three values are quoted in different ways.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class VerifyGoogleTask implements java.lang.Runnable {
    final AppActivity activity;
    final String userId;
    final String payload;
    final String signature;
    VerifyGoogleTask(AppActivity activity, final String userId, final String payload, final String signature)
    {
        this.activity = activity;
        this.userId = userId;
        this.payload = payload;
        this.signature = signature;
    }

    @Override
    public void run() {

        // `userId` is inserted without quotes or escaping, so the script reads it as a bare
        // expression. `payload` sits in single quotes and `signature` in double quotes; `escapeJs`
        // escapes both quote kinds, so either quoting holds.
        String critical_string = "g_HttpMgr.VerifyGoogleReq(" + this.userId + ",'" + escapeJs(payload) + "',\"" + escapeJs(this.signature) + "\");";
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
