package game.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends analytics records for one identity type (a device or a user) to the analytics server.
 * Every call becomes one JSON record, POSTed to the address in the application's
 * "analytics_server" meta-data. The identity survives restarts in a preferences file of its own.
 */
public class EventTracker {
	private static final String TAG = "EventTracker";
	private static final String SERVER_META_DATA = "analytics_server";
	private static final String IDENTIFY_KEY = "identify";
	// A server that stops answering would otherwise hold every later record back forever.
	private static final int TIMEOUT_MILLIS = 10000;

	// One sender thread for every tracker, so records leave in the order they were made.
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	private Context context = null;
	private String trackerId = null;
	private String productName = null;
	private String identifyType = null;
	private boolean verbose = false;
	private SharedPreferences preferences = null;
	/**
	 * volatile, so a login on one thread is seen by isLoggedIn and send on other threads.
	 */
	private volatile String identify = null;
	private volatile long timeOffset = 0;

	/**
	 * Prepare the tracker and restore the identity saved by an earlier login.
	 * @param context         any context of the application
	 * @param trackerId       the tracker's id, sent with every record
	 * @param productName     the product's name, sent with every record
	 * @param identifyType    the kind of identity this tracker reports for
	 * @param verbose         log every record that is made
	 */
	public void init(Context context, String trackerId, String productName, String identifyType, boolean verbose) {
		this.context = context.getApplicationContext();
		this.trackerId = trackerId;
		this.productName = productName;
		this.identifyType = identifyType;
		this.verbose = verbose;
		// Named from both the tracker id and the identity type: trackerId "t1" with "ta_user"
		// gives "__EventTracker_t1_ta_user__", and each pair keeps its own identity.
		preferences = this.context.getSharedPreferences(String.format("__EventTracker_%s_%s__", trackerId, identifyType), Context.MODE_PRIVATE);
		// null when no login was stored; isLoggedIn then stays false until login.
		identify = preferences.getString(IDENTIFY_KEY, null);
	}

	/**
	 * @return true when an identity has been logged in, in this or an earlier launch
	 */
	public boolean isLoggedIn() {
		return identify != null;
	}

	/**
	 * @return the logged in identity, or null before the first login
	 */
	public String getIdentify() {
		return identify;
	}

	/**
	 * Log in an identity, remember it for later launches and report its properties.
	 * @param identify      the identity
	 * @param properties    the identity's properties
	 */
	public void login(String identify, JSONObject properties) {
		// Set before send, so the login record already carries the new identity.
		this.identify = identify;
		// commit() writes to disk before returning, so the identity is stored even if the process
		// ends right after; it blocks the calling thread meanwhile.
		preferences.edit().putString(IDENTIFY_KEY, identify).commit();
		send("login", null, properties);
	}

	/**
	 * Set properties of the identity.
	 * @param properties    the properties to set
	 */
	public void update(JSONObject properties) {
		send("update", null, properties);
	}

	/**
	 * Set properties of the identity that have no value yet.
	 * @param properties    the properties to set once
	 */
	public void updateOnce(JSONObject properties) {
		send("update_once", null, properties);
	}

	/**
	 * Add to numeric properties of the identity.
	 * @param properties    the amounts to add
	 */
	public void updateCount(JSONObject properties) {
		send("update_count", null, properties);
	}

	/**
	 * Report an event of the identity.
	 * @param event         the event's name
	 * @param properties    the event's properties
	 */
	public void track(String event, JSONObject properties) {
		send("track", event, properties);
	}

	/**
	 * Correct the time of every later record by the difference between the server's clock and
	 * the device's clock.
	 * @param serverTimeMillis    the server's current time in milliseconds
	 */
	public void calibrateTime(long serverTimeMillis) {
		// Example: server 1,005,000 and device 1,000,000 give an offset of 5,000, so later records
		// add 5 seconds. A later call replaces the offset rather than adding to it.
		timeOffset = serverTimeMillis - System.currentTimeMillis();
	}

	private void send(String kind, String name, JSONObject properties) {
		final String body;
		try {
			JSONObject record = new JSONObject();
			record.put("tracker", trackerId);
			record.put("product", productName);
			record.put("identify_type", identifyType);
			// Before the first login identify is null, and org.json's put removes a key given
			// null, so the record then has no "identify". A null properties object likewise leaves
			// out "properties".
			record.put("identify", identify);
			record.put("kind", kind);
			if (name != null) {
				record.put("name", name);
			}
			record.put("properties", properties);
			// Taken when the record is made, not when it is posted, so a queued record keeps its
			// own time.
			record.put("time", System.currentTimeMillis() + timeOffset);
			// The record is serialized here, on the caller's thread: callers change and resend the
			// same properties object right after this returns.
			body = record.toString();
		} catch (JSONException e) {
			// Nothing is queued when building the record fails.
			Log.w(TAG, "record dropped: " + e);
			return;
		}

		if (verbose) {
			Log.d(TAG, "record: " + body);
		}
		// All trackers share the one sender thread, so a slow server delays every tracker's
		// records.
		sender.execute(new Runnable() {
			@Override
			public void run() {
				post(body);
			}
		});
	}

	private void post(String body) {
		HttpURLConnection connection = null;
		try {
			// Read for every record, so a changed meta-data value applies to the next record.
			String server = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString(SERVER_META_DATA);
			// A missing meta-data value or a bad address throws here and is caught below: the
			// record is dropped, never retried.
			connection = (HttpURLConnection) new URL(server).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
			// Reading the response code waits for the server's answer, bounded by the read
			// timeout.
			int code = connection.getResponseCode();
			// Any answer outside 2xx drops the record; there is no retry.
			if (code < 200 || code >= 300) {
				Log.w(TAG, "record dropped, server answered " + code + ": " + body);
			}
		} catch (Exception e) {
			Log.w(TAG, "record dropped, send failed: " + body, e);
		} finally {
			if (connection != null) {
				// Runs on every path, including failures after the connection was opened.
				connection.disconnect();
			}
		}
	}
}
