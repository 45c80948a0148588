package org.cocos2dx.javascript;

/**
 * Passes a properties text to the activity's user-add analytics call when run.
 */
final class UserAddTask implements java.lang.Runnable {
    final String properties;

    UserAddTask(String properties) {
        this.properties = properties;
    }

    @Override
    public void run() {
        AppActivity.m_Instance.userAddTA(properties);
    }
}
