/*
 * Passes a server timestamp, given in seconds, to the activity's time calibration in milliseconds.
 */
package org.cocos2dx.javascript;

final class CalibrateTimeTask implements java.lang.Runnable {
        final int timestamp;

        CalibrateTimeTask(int timestamp) {
        this.timestamp = timestamp;
        }

@Override
public void run() {
        // The value is widened to long before multiplying, so large second counts do not overflow
        // int. For example, 3,000,000 s becomes 3,000,000,000 ms.
        long realTime = this.timestamp;
        AppActivity.m_Instance.calibrateTimeTA(realTime * 1000);
        }
}
