package game.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Started when the last activity stops. After 30 seconds without being interrupted, it reports
 * the play time of the session that ended, from startTime to pauseTime, in whole seconds.
 */
final class IdleThread extends Thread {
	private static final long IDLE_MILLIS = 30000;

	@Override
	public void run() {
		try {
			Thread.sleep(IDLE_MILLIS);
		} catch (InterruptedException e) {
			// A start within the 30 seconds interrupts this thread; that session goes on.
			return;
		}

		// The dates are read once: a start racing with the wake-up clears pauseTime on the
		// tracker's executor thread, and then there is no ended session to report.
		Date start = TyrantdbGameTracker.startTime;
		Date pause = TyrantdbGameTracker.pauseTime;
		if (start == null || pause == null) {
			return;
		}

		try {
			JSONObject playTimeObject = new JSONObject();
			// Whole seconds, truncated: a pause 90,900 ms after the start gives 90.
			playTimeObject.put("play_time", (pause.getTime() - start.getTime()) / 1000);
			playTimeObject.put("ga_ver", TyrantdbGameTracker.sdkVersion);
			playTimeObject.put("device", "Android");
			// Optional ids are left out, not sent as null, when unknown.
			if (TyrantdbGameTracker.advertisingId != null) {
				playTimeObject.put("device_id2", TyrantdbGameTracker.advertisingId);
			}
			if (TyrantdbGameTracker.androidId != null) {
				playTimeObject.put("device_id3", TyrantdbGameTracker.androidId);
			}
			playTimeObject.put("install_uuid", TyrantdbGameTracker.installUuid);
			playTimeObject.put("persist_uuid", TyrantdbGameTracker.persistUuid);

			// As for charges, the same object is sent once per tracker with identifyType changed
			// between sends.
			playTimeObject.put("identifyType", "mobile");
			TyrantdbGameTracker.deviceTracker.track("play_time", playTimeObject);

			// Read once into a local, so the null check and the call use the same tracker.
			EventTracker userTracker = TyrantdbGameTracker.userTracker;
			if (userTracker != null) {
				// Overwriting the key leaves the device record as it was: EventTracker.send
				// serialized it before returning.
				playTimeObject.put("identifyType", "user");
				userTracker.track("play_time", playTimeObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
