package game.analytics;

import android.app.Activity;

/**
 * Runs the tracker's initialization on the tracker's executor thread.
 */
final class InitTask implements Runnable {
	/**
	 * The activity is used only when the executor reaches this task.
	 */
	private final Activity activity;

	InitTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		TyrantdbGameTracker.initInternal(activity);
	}
}
