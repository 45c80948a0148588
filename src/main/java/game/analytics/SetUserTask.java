package game.analytics;

import org.json.JSONObject;

/**
 * Logs the user in on the tracker's executor thread.
 */
final class SetUserTask implements Runnable {
	/**
	 * Held by reference; the login uses its contents when the task runs.
	 */
	private final JSONObject userJSONObject;

	SetUserTask(JSONObject userJSONObject) {
		this.userJSONObject = userJSONObject;
	}

	@Override
	public void run() {
		TyrantdbGameTracker.loginUser(userJSONObject);
	}
}
