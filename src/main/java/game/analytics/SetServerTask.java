package game.analytics;

import org.json.JSONObject;

/**
 * Reports the user's game server on the tracker's executor thread.
 */
final class SetServerTask implements Runnable {
	/**
	 * Held by reference, so changes made before the task runs are seen.
	 */
	private final JSONObject serverJSONObject;

	SetServerTask(JSONObject serverJSONObject) {
		this.serverJSONObject = serverJSONObject;
	}

	@Override
	public void run() {
		TyrantdbGameTracker.setServerInternal(serverJSONObject);
	}
}
