/*
 * Tests the tracker by reading the JSON records that a RecordServer sink posts into a shared
 * static queue. On the first run only, setUp initialises the tracker, answers its permission
 * request and waits for the device login; every run clears the queue afterwards. Each test then
 * calls tracker methods and collects the records with untilMarker, or waits for a single record
 * with next. The queue, the user counter and the tracker itself outlive each test, so every login
 * uses a fresh user id.
 */
package game.analytics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import game.analytics.TyrantdbGameTracker.Gender;
import game.analytics.TyrantdbGameTracker.UserType;

/**
 * Drives the tracker through its public methods and checks the records a local server receives.
 * The tracker's state is static, so init runs once, in the first setUp.
 */
@RunWith(RobolectricTestRunner.class)
public class TyrantdbGameTrackerTest {
	/**
	 * The server's thread fills this queue and the test thread drains it; poll waits with a
	 * timeout for records that arrive asynchronously.
	 */
	private static final BlockingQueue<JSONObject> records = new LinkedBlockingQueue<>();
	/**
	 * Counts the user ids created across all tests in this JVM; the update_count check compares
	 * user_count against it, so every new login must increment it exactly once.
	 */
	private static int users;
	// Records of the one init: while waiting for the permission result, and its login
	private static JSONObject beforeResult, afterWrongCode, deviceLogin;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Runs on every test even though the server starts only once, because the metadata that
		// points the app at the server is rebuilt for each test.
		RecordServer.serve(records::add);
		activity = Robolectric.buildActivity(Activity.class).setup().get();

		// deviceLogin stays null until the first setUp completes init, so this block runs once per
		// JVM.
		if (deviceLogin == null) {
			TyrantdbGameTracker.init(activity, "app-1", "store", "2.0", true);
			ShadowActivity shadowActivity = shadowOf(activity);
			// Polls for up to 100 × 50 ms = 5 s until the permission request shows up.
			for (int i = 0; i < 100 && shadowActivity.getLastRequestedPermission() == null; i++) {
				Thread.sleep(50);
			}
			// The tracker asks with request code 154, so the result with code 153 below must be
			// ignored.
			assertEquals(154, shadowActivity.getLastRequestedPermission().requestCode);
			String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
			int[] results = {PackageManager.PERMISSION_DENIED};
			// No record should arrive within a second while the tracker waits for the permission
			// result; the first test checks that this is null.
			beforeResult = records.poll(1, TimeUnit.SECONDS);
			// A result with the wrong code must not end the wait, so afterWrongCode must also be
			// null.
			TyrantdbGameTracker.onRequestPermissionsResult(153, permissions, results);
			afterWrongCode = records.poll(1, TimeUnit.SECONDS);
			TyrantdbGameTracker.onRequestPermissionsResult(154, permissions, results);
			// Skips any other records until the device login, waiting up to 10 s.
			deviceLogin = next("login", null, 10);
		}
		// Drops leftovers from init or from the previous test, so untilMarker and next start from
		// an empty queue.
		records.clear();
	}

	@Test
	public void initWaitsForPermissionResultThenLogsInDevice() throws Exception {
		assertNull(beforeResult);
		assertNull(afterWrongCode);
		assertEquals("game_analysis-app-1", deviceLogin.getString("tracker"));
		assertEquals("GameAnalysis", deviceLogin.getString("product"));
		assertEquals("game_mobile", deviceLogin.getString("identify_type"));
		assertFalse(deviceLogin.getString("identify").isEmpty());
		JSONObject properties = deviceLogin.getJSONObject("properties");
		assertDeviceFields(properties, "mobile");
		assertEquals("store", properties.getString("channel"));
		assertEquals("2.0", properties.getString("ver"));
		assertTrue(properties.getInt("width") >= properties.getInt("height"));
	}

	@Test
	public void setUserLogsInNewUserOnceAndCountsUsersOfDevice() throws Exception {
		// Uses a fresh id, since earlier tests may already have logged other users in on this
		// device.
		String userId = "user-" + (++users);
		TyrantdbGameTracker.setUser(userId, UserType.TGTTypeRegistered, Gender.TGTSexFemale, 20, null);
		List<JSONObject> sent = untilMarker();
		// A new user gives five records in this order: the user login, the user and device login
		// events, the device's user count, then the marker's server event.
		assertEquals("[game_user:login, game_user:track/login, game_mobile:track/login, game_mobile:update_count, game_user:track/server]", describe(sent));
		JSONObject login = sent.get(0);
		assertEquals(userId, login.getString("identify"));
		JSONObject properties = login.getJSONObject("properties");
		// Only the device-side event carries user_id; the user's own login carries the id as
		// identify instead.
		assertFalse(properties.has("user_id"));
		// The null name passed to setUser is sent as the string "undefined".
		assertEquals("undefined", properties.getString("user_name"));
		// TGTTypeRegistered is sent as 1.
		assertEquals(1, properties.getInt("user_type"));
		assertEquals(20, properties.getInt("user_age"));
		assertEquals(deviceLogin.getString("identify"), properties.getString("mobile_identify"));
		assertDeviceFields(properties, "user");
		assertDeviceFields(sent.get(1).getJSONObject("properties"), "user");
		JSONObject deviceEvent = sent.get(2).getJSONObject("properties");
		assertEquals(userId, deviceEvent.getString("user_id"));
		assertDeviceFields(deviceEvent, "mobile");
		// user_count equals the number of distinct users logged in on this device so far, as
		// counted by users.
		assertEquals(users, sent.get(3).getJSONObject("properties").getInt("user_count"));

		// With the same id again, neither the game_user login nor update_count is repeated; only
		// the two login events and the marker appear.
		TyrantdbGameTracker.setUser(userId, UserType.TGTTypeRegistered, Gender.TGTSexFemale, 20, null);
		assertEquals("[game_user:track/login, game_mobile:track/login, game_user:track/server]", describe(untilMarker()));
	}

	@Test
	public void setLevelReportsCostTimeOnlyForOneLevelStepAfterTimerStarts() throws Exception {
		String userId = login();
		// Of these four calls, the test expects cost_time only on level 3, the one-step move made
		// after the 1.5 s wait; level 2, also one step up, carries none, and level 5 skips a
		// level.
		TyrantdbGameTracker.setLevel(1);
		TyrantdbGameTracker.setLevel(2);
		Thread.sleep(1500);
		TyrantdbGameTracker.setLevel(3);
		TyrantdbGameTracker.setLevel(5);
		List<JSONObject> levels = events(untilMarker(), "level");
		assertEquals(4, levels.size());
		int[] expected = {1, 2, 3, 5};
		for (int i = 0; i < 4; i++) {
			assertEquals(userId, levels.get(i).getString("identify"));
			JSONObject properties = levels.get(i).getJSONObject("properties");
			assertEquals(expected[i], properties.getInt("level"));
			assertEquals("user", properties.getString("identifyType"));
			assertEquals(i == 2, properties.has("cost_time"));
		}
		long costTime = levels.get(2).getJSONObject("properties").getLong("cost_time");
		// The bounds treat cost_time as whole seconds: the 1.5 s wait gives 1 or 2, and the upper
		// bound of 3 allows for a slow run.
		assertTrue("cost_time " + costTime, costTime >= 1 && costTime <= 3);
	}

	@Test
	public void setServerReportsServerOfUser() throws Exception {
		String userId = login();
		TyrantdbGameTracker.setServer("s-1");
		List<JSONObject> sent = untilMarker();
		// Two server events arrive: the one for s-1, then the marker's own.
		assertEquals("[game_user:track/server, game_user:track/server]", describe(sent));
		assertEquals(userId, sent.get(0).getString("identify"));
		JSONObject properties = sent.get(0).getJSONObject("properties");
		assertEquals("s-1", properties.getString("server"));
		assertEquals("user", properties.getString("identifyType"));
	}

	@Test
	public void finishedOrderIsChargedOnceOnBothTrackers() throws Exception {
		String userId = login();
		TyrantdbGameTracker.reportOrderStart("o-1", "gems", 499, "USD", 50, "card");
		// Starting an order sends no charge.
		assertEquals(0, events(untilMarker(), "charge").size());

		TyrantdbGameTracker.reportOrderFinish("o-1", "gems", 499, null, 50, "card");
		// A second finish of the same order must not charge again; the null currency is sent as
		// undefined.
		TyrantdbGameTracker.reportOrderFinish("o-1", "gems", 499, null, 50, "card");
		assertCharges(events(untilMarker(), "charge"), userId, "o-1 gems 499 undefined 50 card");

		// A finished order is no longer pending, so removing it after another finish charges nothing
		TyrantdbGameTracker.reportOrderStart("o-2", "coins", 99, "USD", 5, "card");
		TyrantdbGameTracker.reportOrderFinish("o-2", "coins", 99, "USD", 5, "card");
		TyrantdbGameTracker.removeOrder("o-1");
		assertCharges(events(untilMarker(), "charge"), userId, "o-2 coins 99 USD 5 card");
	}

	@Test
	public void removeOrderChargesPendingOrderUnlessCancelled() throws Exception {
		String userId = login();
		TyrantdbGameTracker.reportOrderStart("c-1", "gems", 100, "USD", 10, "card");
		// A cancelled order is dropped by removeOrder without a charge, while r-1, removed while
		// still pending, is charged and its null payment becomes undefined.
		TyrantdbGameTracker.cancelOrder("c-1", "declined");
		TyrantdbGameTracker.removeOrder("c-1");
		TyrantdbGameTracker.reportOrderStart("r-1", "coins", 200, "EUR", 20, null);
		TyrantdbGameTracker.removeOrder("r-1");
		assertCharges(events(untilMarker(), "charge"), userId, "r-1 coins 200 EUR 20 undefined");
	}

	@Test
	public void startMoreThan30SecondsAfterPauseBeginsNewSession() throws Exception {
		login();
		TyrantdbGameTracker.onActivityStart(activity);
		TyrantdbGameTracker.onActivityStop(activity);
		// A quick start and stop keeps the session, so startTime stays the same object.
		untilMarker();
		Date session = TyrantdbGameTracker.startTime;
		TyrantdbGameTracker.onActivityStart(activity);
		TyrantdbGameTracker.onActivityStop(activity);
		untilMarker();
		assertSame(session, TyrantdbGameTracker.startTime);

		// Back-dates the pause to 31000 ms ago, just past the 30 s limit, so the next start counts
		// as a new session.
		TyrantdbGameTracker.pauseTime = new Date(System.currentTimeMillis() - 31000);
		TyrantdbGameTracker.onActivityStart(activity);
		untilMarker();
		assertNotSame(session, TyrantdbGameTracker.startTime);
		// A start clears the pause.
		assertNull(TyrantdbGameTracker.pauseTime);
	}

	@Test
	public void stoppingOneOfTwoStartedActivitiesDoesNotPause() throws Exception {
		login();
		// An anonymous subclass gives a second, distinct activity object.
		Activity second = new Activity() {};
		TyrantdbGameTracker.onActivityStart(activity);
		TyrantdbGameTracker.onActivityStart(second);
		TyrantdbGameTracker.onActivityStop(activity);
		untilMarker();
		// The pause is set only when the last started activity stops.
		assertNull(TyrantdbGameTracker.pauseTime);
		TyrantdbGameTracker.onActivityStop(second);
		untilMarker();
		assertNotNull(TyrantdbGameTracker.pauseTime);
	}

	@Test
	public void playTimeIsReportedOnce30SecondsAfterLastStop() throws Exception {
		String userId = login();
		TyrantdbGameTracker.onActivityStart(activity);
		TyrantdbGameTracker.onActivityStop(activity);
		// A start within the 30 seconds stops the first idle thread
		TyrantdbGameTracker.onActivityStart(activity);
		TyrantdbGameTracker.onActivityStop(activity);
		assertEquals(0, events(untilMarker(), "play_time").size());
		// A session of 42.5 s, read by the idle thread when it wakes
		TyrantdbGameTracker.pauseTime = new Date(TyrantdbGameTracker.startTime.getTime() + 42500);
		// 42.5 s truncates to 42 whole seconds.
		long playTime = 42;

		// The idle thread reports 30 s after the last stop, so the device record gets up to 35 s,
		// then the user record that follows it gets 5 s.
		JSONObject device = next("track", "play_time", 35);
		JSONObject user = next("track", "play_time", 5);
		assertEquals(deviceLogin.getString("identify"), device.getString("identify"));
		assertEquals(playTime, device.getJSONObject("properties").getLong("play_time"));
		assertDeviceFields(device.getJSONObject("properties"), "mobile");
		assertEquals(userId, user.getString("identify"));
		assertEquals(playTime, user.getJSONObject("properties").getLong("play_time"));
		assertDeviceFields(user.getJSONObject("properties"), "user");
		// Waits half a second to confirm no second report: the first idle thread was stopped, so
		// play_time is reported only once.
		Thread.sleep(500);
		assertEquals(0, events(untilMarker(), "play_time").size());
	}

	/**
	 * These are the fields the tests expect on every device-side and user-side record; optString's
	 * null default matches when androidId is null and device_id3 is absent.
	 */
	private static void assertDeviceFields(JSONObject properties, String identifyType) throws JSONException {
		assertEquals(identifyType, properties.getString("identifyType"));
		assertEquals("Android", properties.getString("device"));
		assertEquals(TyrantdbGameTracker.sdkVersion, properties.getString("ga_ver"));
		assertFalse(properties.has("device_id2"));
		assertEquals(TyrantdbGameTracker.androidId, properties.optString("device_id3", null));
		assertEquals(TyrantdbGameTracker.installUuid, properties.getString("install_uuid"));
		assertEquals(TyrantdbGameTracker.installUuid, properties.getString("persist_uuid"));
	}

	/** Device then user charge, each of order "id product amount currency virtual payment". */
	private static void assertCharges(List<JSONObject> charges, String userId, String order) throws JSONException {
		// Exactly two charges: the device's first, then the user's.
		assertEquals(2, charges.size());
		assertEquals("game_mobile", charges.get(0).getString("identify_type"));
		assertEquals("game_user", charges.get(1).getString("identify_type"));
		assertEquals(userId, charges.get(1).getString("identify"));
		for (int i = 0; i < 2; i++) {
			JSONObject p = charges.get(i).getJSONObject("properties");
			assertDeviceFields(p, i == 0 ? "mobile" : "user");
			// Joins the fields into one string, so a single assertion compares the whole order.
			assertEquals(order, p.getString("order_id") + " " + p.getString("product") + " " + p.getLong("amount") + " "
					+ p.getString("currency_type") + " " + p.getLong("virtual_currency_amount") + " " + p.getString("payment"));
		}
	}

	/** Logs in a new user and waits for the last of its login records. */
	private static String login() throws Exception {
		// The id is always new, so update_count is sent and the wait below ends.
		String userId = "user-" + (++users);
		TyrantdbGameTracker.setUser(userId, UserType.TGTTypeAnonymous, Gender.TGTSexMale, 30, "Sam");
		next("update_count", null, 10);
		return userId;
	}

	/** Sends a server event as a marker and returns every record up to and including it. */
	private static List<JSONObject> untilMarker() throws Exception {
		// nanoTime makes the marker unique, so a server event from an earlier call cannot end the
		// loop.
		String marker = "marker-" + System.nanoTime();
		TyrantdbGameTracker.setServer(marker);
		List<JSONObject> sent = new ArrayList<>();
		JSONObject record;
		do {
			record = records.poll(10, TimeUnit.SECONDS);
			assertNotNull("marker not received", record);
			sent.add(record);
		} while (!marker.equals(record.getJSONObject("properties").optString("server")));
		return sent;
	}

	/** The next record of the kind, and event name unless null, skipping others. */
	private static JSONObject next(String kind, String name, int seconds) throws Exception {
		// One deadline covers all polls, so skipped records do not stretch the total wait.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			// Once the deadline has passed, the timeout is zero or negative, and poll returns at
			// once with null unless a record is already queued.
			JSONObject record = records.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			assertNotNull("no " + kind + " " + name + " record", record);
			if (kind.equals(record.getString("kind")) && (name == null || name.equals(record.optString("name")))) {
				return record;
			}
		}
	}

	private static List<JSONObject> events(List<JSONObject> sent, String name) {
		List<JSONObject> events = new ArrayList<>();
		for (JSONObject record : sent) {
			// Records without a name give an empty string, which never matches a non-empty name.
			if (name.equals(record.optString("name"))) {
				events.add(record);
			}
		}
		return events;
	}

	private static String describe(List<JSONObject> sent) throws JSONException {
		List<String> kinds = new ArrayList<>();
		for (JSONObject r : sent) {
			// Renders each record as identify_type:kind, plus /name for events, so a whole
			// sequence can be checked with one string comparison.
			kinds.add(r.getString("identify_type") + ":" + r.getString("kind") + (r.has("name") ? "/" + r.getString("name") : ""));
		}
		return kinds.toString();
	}
}
