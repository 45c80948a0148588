// Stand-in for the Cocos2d-x JS bridge: there is no script engine, so each script is only logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    /** Logs the script the JS side would have received. */
    public static void evalString(String script) {
        // Only logs here, whereas the real bridge evaluates the script in the JS engine.
        Log.d("Cocos2dxJavascriptJavaBridge", String.valueOf(script));
    }
}
