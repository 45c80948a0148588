package game.analytics;

import android.app.Activity;

/**
 * Tracks an activity's onStart() on the tracker's executor thread.
 */
final class ActivityStartTask implements Runnable {
	/**
	 * The activity is handed over when the executor runs this task, not when it is queued.
	 */
	private final Activity activity;

	ActivityStartTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		TyrantdbGameTracker.trackActivityStartInternal(activity);
	}
}
