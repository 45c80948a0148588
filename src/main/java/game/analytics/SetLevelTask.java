package game.analytics;

import org.json.JSONObject;

/**
 * Reports the user's level on the tracker's executor thread.
 */
final class SetLevelTask implements Runnable {
	/**
	 * Held by reference, so changes made before the task runs are seen.
	 */
	private final JSONObject levelJSONObject;

	SetLevelTask(JSONObject levelJSONObject) {
		this.levelJSONObject = levelJSONObject;
	}

	@Override
	public void run() {
		TyrantdbGameTracker.setLevelInternal(levelJSONObject);
	}
}
