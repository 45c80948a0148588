package org.cocos2dx.javascript;

/**
 * Passes an account id to the activity's registration analytics call when run.
 */
final class TrackRegistrationTask implements java.lang.Runnable {
    final String accountId;

    TrackRegistrationTask(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void run() {
        AppActivity.m_Instance.trackTARegistration(accountId);
    }
}
