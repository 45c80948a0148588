package org.cocos2dx.javascript;

/**
 * Passes a properties text to the activity's set-once analytics call when run.
 */
final class UserSetOnceTask implements java.lang.Runnable {
    final String properties;

    UserSetOnceTask(String properties) {
        this.properties = properties;
    }

    @Override
    public void run() {
        AppActivity.m_Instance.userSetOnceTA(properties);
    }
}
