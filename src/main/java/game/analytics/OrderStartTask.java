package game.analytics;

import org.json.JSONObject;

/**
 * Stores an initiated order as pending on the tracker's executor thread.
 */
final class OrderStartTask implements Runnable {
	/**
	 * Held by reference, so changes made before the task runs reach the pending order.
	 */
	private final JSONObject orderJSONObject;

	OrderStartTask(JSONObject orderJSONObject) {
		this.orderJSONObject = orderJSONObject;
	}

	@Override
	public void run() {
		TyrantdbGameTracker.addPendingOrder(orderJSONObject);
	}
}
