// Stand-in for the Cocos2d-x engine's base activity: an ordinary Activity whose "GL thread" is the
// main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

    /** Runs the task later on the main looper, which stands in for the GL thread. */
    public void runOnGLThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
