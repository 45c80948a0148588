package org.cocos2dx.javascript;

/**
 * Passes an account id to the activity's login analytics call when run.
 */
final class TrackLoginTask implements java.lang.Runnable {
    final String accountId;

    TrackLoginTask(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void run() {
        AppActivity.m_Instance.trackTALogin(accountId);
    }
}
