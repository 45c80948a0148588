package org.cocos2dx.javascript;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a script error as a "scriptError" analytics event through the activity's static
 * instance. The event holds the app version and the error text.
 */
final class ScriptErrorTask implements java.lang.Runnable {
    final String errorMessage;
    ScriptErrorTask(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // A new map is built on each run, so each event carries only these two properties.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("version", AppActivity.GetVersion());
        properties.put("value", this.errorMessage);
        AppActivity.m_Instance.trackEventMap("scriptError", properties);
    }
}
