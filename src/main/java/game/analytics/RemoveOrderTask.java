package game.analytics;

import org.json.JSONObject;

/**
 * Completes a pending order on the tracker's executor thread.
 */
final class RemoveOrderTask implements Runnable {
	/**
	 * Held by reference, so changes made before the task runs are seen.
	 */
	private final JSONObject orderJSONObject;

	RemoveOrderTask(JSONObject orderJSONObject) {
		this.orderJSONObject = orderJSONObject;
	}

	@Override
	public void run() {
		TyrantdbGameTracker.completePendingOrder(orderJSONObject);
	}
}
