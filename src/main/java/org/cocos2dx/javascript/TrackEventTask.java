package org.cocos2dx.javascript;

/**
 * Forwards an analytics event name and its properties text to the activity's static instance when
 * run.
 */
final class TrackEventTask implements java.lang.Runnable {
    final String eventName;
    final String eventProperties;
    TrackEventTask(String eventName, String eventProperties) {
        this.eventName = eventName;
        this.eventProperties = eventProperties;
    }

    @Override
    public void run() {
        AppActivity.m_Instance.trackTA(eventName, eventProperties);
    }
}
