package game.analytics;

import org.json.JSONObject;

/**
 * Drops a cancelled pending order on the tracker's executor thread.
 */
final class CancelOrderTask implements Runnable {
	/**
	 * Held by reference, so changes made before the task runs are seen.
	 */
	private final JSONObject orderJSONObject;

	CancelOrderTask(JSONObject orderJSONObject) {
		this.orderJSONObject = orderJSONObject;
	}

	@Override
	public void run() {
		TyrantdbGameTracker.removePendingOrderInternal(orderJSONObject);
	}
}
