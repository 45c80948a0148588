package game.analytics;

import org.json.JSONObject;

/**
 * Reports a finished order as a charge on the tracker's executor thread.
 */
final class OrderFinishTask implements Runnable {
	/**
	 * Held by reference; the charge is reported from its contents when the task runs.
	 */
	private final JSONObject orderJSONObject;

	OrderFinishTask(JSONObject orderJSONObject) {
		this.orderJSONObject = orderJSONObject;
	}

	@Override
	public void run() {
		TyrantdbGameTracker.reportCharge(orderJSONObject);
	}
}
