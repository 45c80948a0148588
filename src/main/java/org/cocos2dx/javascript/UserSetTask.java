package org.cocos2dx.javascript;

/**
 * Passes a properties text to the activity's user-set analytics call when run.
 */
final class UserSetTask implements java.lang.Runnable {
    final String properties;

    UserSetTask(String properties) {
        this.properties = properties;
    }

    @Override
    public void run() {
        AppActivity.m_Instance.userSetTA(properties);
    }
}
