package game.analytics;

import android.app.Activity;

/**
 * Tracks an activity's onStop() on the tracker's executor thread.
 */
final class ActivityStopTask implements Runnable {
	/**
	 * Handed to the tracker only when the executor reaches this task.
	 */
	private final Activity activity;

	ActivityStopTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		TyrantdbGameTracker.trackActivityStopInternal(activity);
	}
}
