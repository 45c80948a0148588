/*
 * Tests AppActivity under Robolectric, with a RecordServer appending posted records to a static
 * list. setUp grants storage permission, builds and starts the activity, and drains the main
 * looper. Tests make script calls through AppActivity's static methods and feed results back to
 * started screens with answer. They read outcomes from Robolectric's log, where the bridge tag
 * holds the script text handed to the engine, or from the records list through waitFor and record.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import game.analytics.RecordServer;

import org.cocos2dx.javascript.util.IabHelper;
import org.cocos2dx.javascript.util.IabResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Drives the app as the scripts and the system do, and reads what was evaluated and posted. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The server's thread appends to this list while tests stream over it, so a copy-on-write list
     * allows iteration without locking; it is never cleared, so lookups match by content.
     */
    static final List<JSONObject> records = new CopyOnWriteArrayList<JSONObject>();

    ActivityController<AppActivity> controller;
    AppActivity activity;

    @Before
    public void setUp() throws Exception {
        RecordServer.serve(records::add);
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the tracker's login, checked in the first test,
        // does not depend on answering a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Runs the work posted during setup, so its results are visible before the test starts.
        idle();
    }

    static void idle() {
        // Robolectric's main looper runs queued tasks only when idled, so every step that posts
        // work is followed by this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String log(String tag) {
        // Joins every message logged under the tag, one per line, so tests can search it with
        // contains.
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    static String evaluated() {
        return log("Cocos2dxJavascriptJavaBridge");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 200 × 50 ms = 10 s, idling the looper each time so callbacks posted from
        // other threads run, then fails if the condition is still false.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static JSONObject record(Predicate<JSONObject> match) throws InterruptedException {
        waitFor(() -> records.stream().anyMatch(match));
        // Returns the first match in arrival order.
        return records.stream().filter(match).findFirst().get();
    }

    /** The screen started for a result answers it. */
    void answer(int resultCode, Intent data) {
        // Takes the oldest started-for-result intent not yet answered; each call consumes one.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }

    @Test
    public void startInitialisesTrackerBillingAdsAttributionAndDns() throws Exception {
        assertEquals(activity, AppActivity.m_Instance);
        assertTrue(activity.IabStartSetUP);
        assertTrue(activity.adLoaded);
        assertTrue(log("LOG_TAG").contains("af_status = Organic"));
        // App id game gives the tracker name game_analysis-game.
        JSONObject login = record(r -> r.optString("tracker").equals("game_analysis-game") && r.optString("kind").equals("login"));
        assertEquals("google", login.getJSONObject("properties").getString("channel"));
        assertEquals("1.0", login.getJSONObject("properties").getString("ver"));
        // This is polled rather than checked at once, because the lookup result is logged later.
        waitFor(() -> log("AppsFlyer").contains("dns_lookup {localhost=127.0.0.1"));

        controller.pause().stop();
        // Stopping the only activity makes the tracker log that all activities stopped.
        waitFor(() -> log("TyrantdbGameTracker").contains("all activities stopped."));
    }

    @Test
    public void googleLoginBindAndReLoginReachTheScripts() throws Exception {
        AppActivity.SendAction(0);
        idle();
        answer(Activity.RESULT_OK, new Intent().putExtra("id", "g-1").putExtra("token", "t\"1"));
        // The quote inside the token is escaped with a backslash, so it cannot end the script's
        // string literal.
        assertTrue(evaluated().contains("g_HttpMgr.LoginGoogle(\"g-1\",\"t\\\"1\");"));
        // The current player id is the Google id with a g prefix: g-1 gives gg-1.
        assertEquals("gg-1", activity.mCurrentPlayerId);

        // Action 2 signs in again for binding, which gives BindGoogleReq.
        AppActivity.SendAction(2);
        idle();
        answer(Activity.RESULT_OK, new Intent().putExtra("id", "g-2").putExtra("token", "t2"));
        assertTrue(evaluated().contains("g_HttpMgr.BindGoogleReq(\"g-2\",\"t2\");"));

        // Action 8 clears the current player before signing in, which gives ReLoginGoogle.
        AppActivity.SendAction(8);
        idle();
        assertNull(activity.mCurrentPlayerId);
        answer(Activity.RESULT_OK, new Intent().putExtra("id", "g-3").putExtra("token", "t3"));
        assertTrue(evaluated().contains("g_HttpMgr.ReLoginGoogle(\"g-3\",\"t3\");"));

        // The kept account signs in silently when the game comes back.
        ShadowLog.clear();
        controller.pause().resume();
        idle();
        assertTrue(evaluated().contains("g_HttpMgr.LoginGoogle(\"g-3\",\"t3\");"));
    }

    @Test
    public void cancelledSignInReachesNoScript() {
        ShadowLog.clear();
        AppActivity.SendAction(0);
        idle();
        // Cancelled results from both sign-in screens, actions 0 and 1, evaluate no script
        // containing Login.
        answer(Activity.RESULT_CANCELED, null);
        AppActivity.SendAction(1);
        idle();
        answer(Activity.RESULT_CANCELED, null);
        assertFalse(evaluated().contains("Login"));
    }

    @Test
    public void facebookLoginBindAndReLoginFollowTheState() {
        // Actions 1, 3 and 9 are Facebook login, bind and re-login; each script call gets an empty
        // third argument.
        AppActivity.SendAction(1);
        idle();
        answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "f-1").putExtra("token", "ft1"));
        AppActivity.SendAction(3);
        idle();
        answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "f-2").putExtra("token", "ft2"));
        AppActivity.SendAction(9);
        idle();
        answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "f-3").putExtra("token", "ft3"));
        String scripts = evaluated();
        assertTrue(scripts.contains("g_HttpMgr.LoginFacebook(\"f-1\",\"ft1\",\"\");"));
        assertTrue(scripts.contains("g_HttpMgr.BindFacebookReq(\"f-2\",\"ft2\",\"\");"));
        assertTrue(scripts.contains("g_HttpMgr.ReLoginFacebook(\"f-3\",\"ft3\",\"\");"));
    }

    @Test
    public void paidPurchaseIsVerifiedQueriedAndConsumed() {
        // No markPaid call was made for this product, so no verification is evaluated.
        AppActivity.Pay(41, "gem_unpaid");
        idle();
        assertFalse(evaluated().contains("VerifyGoogleReq"));

        IabHelper.markPaid("gem_1", "$0.99");
        AppActivity.Pay(42, "gem_1");
        idle();
        // The order number 42 and the purchase JSON are passed to VerifyGoogleReq.
        assertTrue(evaluated().contains("g_HttpMgr.VerifyGoogleReq(42,'{"));

        ShadowLog.clear();
        // Querying the inventory fills the price map, asks the scripts to query and confirm
        // orders, and sends verification again for the purchase that is still unconsumed.
        AppActivity.QueryInventory(true);
        idle();
        assertEquals("$0.99", activity.mPriceMap.get("gem_1"));
        assertTrue(evaluated().contains("g_HttpMgr.RechargeQueryOrderReq();\ng_HttpMgr.RechargeConfirmReq();"));
        assertTrue(evaluated().contains("g_HttpMgr.VerifyGoogleReq(42,"));

        AppActivity.Consume("gem_1");
        idle();
        assertTrue(log("HeroRPG").contains("Consumption successful."));

        // Purchases changed: the inventory is queried again, and the consumed one is gone.
        ShadowLog.clear();
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle();
        assertTrue(log("HeroRPG").contains("Query inventory finished."));
        // After consumption, the fresh log holds no VerifyGoogleReq.
        assertFalse(evaluated().contains("VerifyGoogleReq"));
    }

    @Test
    public void purchaseWithABadPayloadIsNeitherKeptNorVerified() {
        IabHelper.markPaid("gem_2", "$1.99");
        // Launched directly with payload order-7 and the activity's own listener; the test expects
        // the purchase neither kept in mPurchaseList nor verified.
        activity.mHelper.launchPurchaseFlow(activity, "gem_2", 1, new PurchaseFinishedListener(activity), "order-7");
        idle();
        assertTrue(activity.mPurchaseList.isEmpty());
        assertFalse(evaluated().contains("VerifyGoogleReq"));
    }

    @Test
    public void failedQueryOrSetupStopsBilling() {
        // Response 6 is a failure, so no order query reaches the scripts.
        new InventoryQueryListener(activity).onQueryInventoryFinished(new IabResult(6, "error"), null);
        assertFalse(evaluated().contains("RechargeQueryOrderReq"));

        new SetupFinishedListener(activity).onIabSetupFinished(new IabResult(3, "billing unavailable"));
        // A failed setup drops mHelper, after which Pay verifies nothing.
        assertNull(activity.mHelper);
        IabHelper.markPaid("gem_3", "$2.99");
        AppActivity.Pay(43, "gem_3");
        idle();
        assertFalse(evaluated().contains("VerifyGoogleReq"));
    }

    @Test
    public void playedAdRewardsThePlayerAndLoadsTheNext() {
        // Action 10 shows an ad; a played ad evaluates TakeAdvReq, and the next ad loads, leaving
        // adLoaded true.
        AppActivity.SendAction(10);
        idle();
        assertTrue(evaluated().contains("g_HttpMgr.TakeAdvReq();"));
        assertTrue(activity.adLoaded);
    }

    @Test
    public void adAskedForWhileLoadingPlaysOnceLoaded() {
        // With no ad loaded, the request still ends in TakeAdvReq, and playad is false again
        // afterwards.
        activity.adLoaded = false;
        AppActivity.SendAction(10);
        idle();
        assertFalse(activity.playad);
        assertTrue(evaluated().contains("g_HttpMgr.TakeAdvReq();"));
    }

    @Test
    public void tipIsPushedWhenItsAlarmFiresAndDeletedPushesNever() {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        AppActivity.PushTip("Energy is full", 60);
        idle();
        // Fires the alarm for the 60 s delay directly instead of waiting for it.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Energy is full", notification.extras.getString(Notification.EXTRA_TEXT));

        AppActivity.PushTip("Come back", 120);
        // Action 7 cancels pending tips, so no alarm stays scheduled.
        AppActivity.SendAction(7);
        idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void inAppEventsAreLogged() {
        AppActivity.ReportScriptError("boom");
        // trackEventStr logs the event name with the third argument mapped to the second, here
        // tutorial {step=done}; the script error logs its message and the app version.
        activity.trackEventStr("tutorial", "done", "step");
        idle();
        String events = log("AppsFlyer");
        assertTrue(events.contains("scriptError"));
        assertTrue(events.contains("value=boom"));
        assertTrue(events.contains("version=1.0"));
        assertTrue(events.contains("tutorial {step=done}"));
    }

    @Test
    public void taCallsArePostedByTheScriptsTracker() throws Exception {
        AppActivity.TrackTALogin("p-1");
        AppActivity.TrackTA("level_up", "{\"level\":3}");
        AppActivity.UserSetTA("{\"name\":\"hero\"}");
        AppActivity.UserSetOnceTA("{\"first\":1}");
        AppActivity.UserAddTA("{\"gold\":5}");
        // Calibrated before the registration call, so the registration record's time is based on
        // this value.
        AppActivity.CalibrateTimeTA(1000000000);
        AppActivity.TrackTARegistration("p-2");
        idle();
        assertEquals(3, record(ta("track", "level_up")).getJSONObject("properties").getInt("level"));
        assertEquals("p-1", record(ta("login", null)).getString("identify"));
        assertEquals("hero", record(ta("update", null)).getJSONObject("properties").getString("name"));
        assertEquals(1, record(ta("update_once", null)).getJSONObject("properties").getInt("first"));
        assertEquals(5, record(ta("update_count", null)).getJSONObject("properties").getInt("gold"));
        JSONObject registration = record(ta("track", "registration"));
        assertEquals("p-2", registration.getString("identify"));
        // The calibrated server time, 2001, is what later records carry.
        assertTrue(registration.getLong("time") < 1100000000000L);
    }

    static Predicate<JSONObject> ta(String kind, String name) {
        // Matches records of the tracker named ta-game by kind and, unless name is null, by event
        // name.
        return r -> r.optString("tracker").equals("ta-game") && r.optString("kind").equals(kind)
                && (name == null || r.optString("name").equals(name));
    }

    @Test
    public void unresolvableHostGivesNoAddress() {
        // The .invalid top-level domain is reserved never to resolve, so the lookup returns null.
        assertNull(activity.parseHostGetIPAddress("no-such-host.invalid"));
    }
}
