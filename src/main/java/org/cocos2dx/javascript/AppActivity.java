/*
 * Bridges the game's scripts to the platform services: Google sign-in, Facebook login, in-app
 * billing, rewarded ads, local push alarms, attribution events and two analytics trackers.
 * onCreate must run first, because it sets the static instance and handlers that every static
 * entry point dereferences. Script calls either post Bundle messages to the two handlers or hop to
 * the UI thread with small task objects, which then call the package-private methods here. Results
 * from sign-in, billing and ads arrive in listener objects and activity results, and are handed
 * back to the scripts as tasks run on the GL thread.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.PlayersClient;
import com.tojoy.magicrevenge.R;

import org.cocos2dx.javascript.util.IabBroadcastReceiver;
import org.cocos2dx.javascript.util.IabHelper;
import org.cocos2dx.javascript.util.Purchase;
import org.cocos2dx.javascript.util.SkuDetails;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import game.analytics.EventTracker;
import game.analytics.TyrantdbGameTracker;

/**
 * The game's activity. The scripts call its public static methods through the engine's bridge;
 * answers go back to them as script strings evaluated on the GL thread.
 */
public class AppActivity extends Cocos2dxActivity implements IabBroadcastReceiver.IabBroadcastListener {
    /**
     * Set in onCreate and never cleared; every static method below reads it, so a script call made
     * before onCreate would fail on null.
     */
    static AppActivity m_Instance;
    static ActionMessageHandler actionHandler;
    static MessageHandler messageHandler;

    // Request codes of the Google sign-in screen; 9876 is also the code of a silent sign-in.
    static final int RC_SIGN_IN = 9876;
    static final int RC_BIND = 9877;
    static final int RC_RESIGNIN = 9878;
    static final int RC_PURCHASE = 10001;

    /**
     * Values of facebookState: the Facebook entry points store one of these before calling logIn,
     * recording which of the three flows the latest login started.
     */
    final int facebookLogin = 0;
    final int facebookBind = 1;
    final int facebookResignin = 2;
    int facebookState = facebookLogin;

    IabHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Gate for queryinventory, pay and consume: while it is false, they return without doing
     * anything.
     */
    boolean IabStartSetUP = false;
    List<SkuDetails> mSkuDetailsList = new ArrayList<SkuDetails>();
    Map<String, String> mPriceMap = new HashMap<String, String>();
    /**
     * Searched by consume for the first purchase of a given sku.
     */
    List<Purchase> mPurchaseList = new ArrayList<Purchase>();

    GoogleSignInClient mGoogleSignInClient;
    String mCurrentPlayerId;
    CallbackManager mCallbackManager;

    RewardedAd rewardedVideoAd;
    RewardedAdCallback adCallback;
    /**
     * adloading keeps loadAd to one request at a time; playad records a show that was asked for
     * before the ad had loaded.
     */
    boolean adLoaded = false;
    boolean adloading = false;
    boolean playad = false;

    // Pending local pushes, so that delMessage can cancel them.
    static List<PendingIntent> pushIntents = new ArrayList<PendingIntent>();
    /**
     * Incremented before use, so the first push gets request code 1 and each later push a new one.
     */
    static int pushCount = 0;

    // The "TA" analytics that the scripts report to.
    EventTracker taTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Instance = this;
        actionHandler = new ActionMessageHandler();
        messageHandler = new MessageHandler();

        // The script-side tracker's id is the app id prefixed with "ta-", so an app id of "123"
        // gives "ta-123"; with the "ta_user" identity type, this names its own preferences file
        // and keeps its identity apart from TyrantdbGameTracker's.
        String appId = getString(R.string.analytics_app_id);
        // m_Instance is already set, which GetVersion needs.
        TyrantdbGameTracker.init(this, appId, getString(R.string.analytics_channel), GetVersion(), true);
        taTracker = new EventTracker();
        taTracker.init(this, "ta-" + appId, getString(R.string.app_name), "ta_user", false);

        mHelper = new IabHelper(this);
        mHelper.startSetup(new SetupFinishedListener(this));

        mGoogleSignInClient = GoogleSignIn.getClient(this);
        mCallbackManager = new CallbackManager();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookLoginCallback(this));

        // onCreate runs on the UI thread, where runOnUiThread runs the task at once, so it
        // finishes before loadAd starts the first load.
        runOnUiThread(new RewardedAdInitTask(this));
        loadAd();

        for (String host : getResources().getStringArray(R.array.dns_hosts)) {
            // DnsLookupTask is given only the activity, so the host reaches it only as the
            // thread's name; each host gets its own thread because resolving blocks and is not
            // allowed on the main thread.
            new Thread(new DnsLookupTask(this), host).start();
        }

        AppsFlyerLib.getInstance().registerConversionListener(this, new AttributionListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        TyrantdbGameTracker.onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tried on every resume, so an account signed in earlier is picked up without showing the
        // sign-in screen.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this, new SilentSignInListener(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        TyrantdbGameTracker.onActivityStop(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TyrantdbGameTracker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook callback manager sees every result first; when it handles one, the request
        // codes below are not checked.
        if (mCallbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == RC_SIGN_IN || requestCode == RC_BIND || requestCode == RC_RESIGNIN) {
            try {
                // getResult throws ApiException when sign-in failed or was cancelled; that case is
                // only logged, and nothing is sent to the scripts.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data)
                        .getResult(ApiException.class);
                onSignedIn(account, requestCode);
            } catch (ApiException e) {
                Log.d("HeroRPG", "sign-in failed: " + e);
            }
        }
    }

    /**
     * Returns the empty string when the package is not found; it needs m_Instance, so it only
     * works after onCreate has set it.
     */
    public static String GetVersion() {
        try {
            return m_Instance.getPackageManager().getPackageInfo(m_Instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // ---- Calls from the scripts ----

    /** Sends ActionMessageHandler a message that carries no data. */
    public static void SendAction(int what) {
        // Used for the actions that carry no data; the ones with data go through sendAction with a
        // Bundle whose keys the handler reads.
        actionHandler.sendEmptyMessage(what);
    }

    public static void QueryInventory(boolean querySkuDetails) {
        Bundle data = new Bundle();
        data.putBoolean("querySkuDetails", querySkuDetails);
        // The what codes (5 inventory query, 6 consume, 12 pay) and the Bundle keys must match
        // what ActionMessageHandler reads.
        sendAction(5, data);
    }

    public static void Consume(String skuId) {
        Bundle data = new Bundle();
        data.putString("sku_id", skuId);
        sendAction(6, data);
    }

    public static void Pay(int orderId, String sku) {
        Bundle data = new Bundle();
        data.putInt("order_id", orderId);
        data.putString("sku", sku);
        sendAction(12, data);
    }

    private static void sendAction(int what, Bundle data) {
        Message message = actionHandler.obtainMessage(what);
        message.setData(data);
        message.sendToTarget();
    }

    /** Shows the tip as a notification the given number of seconds from now. */
    public static void PushTip(String tips, int seconds) {
        Bundle data = new Bundle();
        data.putString("tips", tips);
        // The delay in seconds travels under the key "timestamp"; the message keeps the default
        // what of 0.
        data.putInt("timestamp", seconds);
        Message message = messageHandler.obtainMessage();
        message.setData(data);
        message.sendToTarget();
    }

    public static void TrackTA(String eventName, String properties) {
        // These entry points run the tracker and attribution calls on the UI thread, so that
        // taTracker is used from one thread whichever thread the script call came from.
        m_Instance.runOnUiThread(new TrackEventTask(eventName, properties));
    }

    public static void TrackTALogin(String accountId) {
        m_Instance.runOnUiThread(new TrackLoginTask(accountId));
    }

    public static void TrackTARegistration(String accountId) {
        m_Instance.runOnUiThread(new TrackRegistrationTask(accountId));
    }

    public static void UserAddTA(String properties) {
        m_Instance.runOnUiThread(new UserAddTask(properties));
    }

    public static void UserSetOnceTA(String properties) {
        m_Instance.runOnUiThread(new UserSetOnceTask(properties));
    }

    public static void UserSetTA(String properties) {
        m_Instance.runOnUiThread(new UserSetTask(properties));
    }

    public static void CalibrateTimeTA(int timestamp) {
        m_Instance.runOnUiThread(new CalibrateTimeTask(timestamp));
    }

    public static void ReportScriptError(String errorMessage) {
        m_Instance.runOnUiThread(new ScriptErrorTask(errorMessage));
    }

    // ---- Google sign-in ----

    void handleSignin(boolean bind) {
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), bind ? RC_BIND : RC_SIGN_IN);
    }

    void handleReSignin() {
        mGoogleSignInClient.signOut().addOnCompleteListener(this, new SignOutListener(this));
        // The sign-in screen is started without waiting for the sign-out to complete; its result
        // comes back to onActivityResult under RC_RESIGNIN.
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_RESIGNIN);
    }

    void onSignedIn(GoogleSignInAccount account, int code) {
        // The player lookup runs alongside the report to the scripts, which goes out at once.
        new PlayersClient(this, account).getCurrentPlayer().addOnCompleteListener(this, new GetPlayerListener(this));
        if (code == RC_BIND) {
            runOnGLThread(new BindGoogleTask(this, account.getId(), account.getIdToken()));
        } else if (code == RC_RESIGNIN) {
            runOnGLThread(new ReLoginGoogleTask(this, account.getId(), account.getIdToken()));
        } else {
            runOnGLThread(new LoginGoogleTask(this, account.getId(), account.getIdToken()));
        }
    }

    // ---- Facebook ----

    void facebookSignin(boolean bind) {
        // Stored before logIn, because the result arrives later through the callback registered in
        // onCreate.
        facebookState = bind ? facebookBind : facebookLogin;
        LoginManager.getInstance().logIn(this, Arrays.asList("public_profile"));
    }

    void FacebookResignin() {
        facebookState = facebookResignin;
        LoginManager.getInstance().logIn(this, Arrays.asList("public_profile"));
    }

    void BindFacebook(String userId, String accessToken, String facebookId) {
        runOnGLThread(new BindFacebookTask(this, userId, accessToken, facebookId));
    }

    void ReLoginFacebook(String userId, String accessToken, String facebookId) {
        runOnGLThread(new ReLoginFacebookTask(this, userId, accessToken, facebookId));
    }

    void LoginFacebook(String userId, String accessToken, String facebookId) {
        runOnGLThread(new LoginFacebookTask(this, userId, accessToken, facebookId));
    }

    // ---- Billing ----

    void queryinventory(boolean querySkuDetails) {
        if (mHelper == null || !IabStartSetUP) return;
        mHelper.queryInventoryAsync(querySkuDetails, null, new InventoryQueryListener(this));
    }

    @Override
    public void receivedBroadcast() {
        // Purchases changed outside the game: query them again.
        queryinventory(true);
    }

    void pay(int orderId, String sku) {
        if (mHelper == null || !IabStartSetUP) return;
        // The order id is the developer payload that verifyDeveloperPayload checks.
        mHelper.launchPurchaseFlow(this, sku, RC_PURCHASE, new PurchaseFinishedListener(this), String.valueOf(orderId));
    }

    void consume(String sku) {
        if (mHelper == null || !IabStartSetUP) return;
        for (Purchase purchase : mPurchaseList) {
            if (purchase != null && purchase.getSku().equals(sku)) {
                mHelper.consumeAsync(purchase, new ConsumeFinishedListener(this));
                return;
            }
        }
    }

    void RechargeQuery() {
        runOnGLThread(new RechargeQueryTask(this));
    }

    void VerifyGoogle(String payload, String receipt, String signature) {
        runOnGLThread(new VerifyGoogleTask(this, payload, receipt, signature));
    }

    /** The payload is the order id that pay() sent, which the scripts receive unquoted. */
    boolean verifyDeveloperPayload(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        // Only an optional minus sign followed by digits passes: "42" and "-7" pass, while null,
        // "" and "42a" fail.
        return payload != null && payload.matches("-?\\d+");
    }

    // ---- Rewarded ads ----

    void TakeAdAward() {
        runOnGLThread(new TakeAdvTask(this));
    }

    RewardedAdCallback createRewardedAdCallback() {
        return new RewardedAdListener(this);
    }

    RewardedAd createAndLoadRewardedAd() {
        adloading = true;
        // Marks a load in progress before it starts, so loadAd called again meanwhile returns at
        // once.
        RewardedAd ad = new RewardedAd(this, getString(R.string.rewarded_ad_unit_id));
        ad.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadListener(this));
        return ad;
    }

    void loadAd() {
        // Neither a loaded ad nor a load in progress is replaced.
        if (adLoaded || adloading) return;
        rewardedVideoAd = createAndLoadRewardedAd();
    }

    void playAd() {
        if (adLoaded) {
            rewardedVideoAd.show(this, adCallback);
        } else {
            // Shown by RewardedAdLoadListener once the ad has loaded.
            playad = true;
            loadAd();
        }
    }

    // ---- Local push ----

    static void pushMessage(String tip, long epochSeconds) {
        Intent intent = new Intent(m_Instance, PushReceiver.class);
        intent.putExtra("noticeId", ++pushCount);
        intent.putExtra("noticeStr", tip);
        // A distinct request code per push keeps the pending intents apart; with the same code,
        // FLAG_UPDATE_CURRENT would reuse one pending intent and overwrite the earlier tip's
        // extras, since extras do not count when intents are matched.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(m_Instance, pushCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) m_Instance.getSystemService(Context.ALARM_SERVICE);
        // The alarm takes wall-clock milliseconds, so an epochSeconds of 100 becomes 100000; the
        // product is a long, so it does not overflow for any realistic time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, epochSeconds * 1000, pendingIntent);
        pushIntents.add(pendingIntent);
    }

    /**
     * Only cancels alarms set since this process started, because pushIntents is a static list
     * held in memory.
     */
    static void delMessage() {
        AlarmManager alarmManager = (AlarmManager) m_Instance.getSystemService(Context.ALARM_SERVICE);
        for (PendingIntent pendingIntent : pushIntents) {
            alarmManager.cancel(pendingIntent);
        }
        pushIntents.clear();
    }

    // ---- Events ----

    public static void TrackEventStr(String eventName, String eventValue, String eventParam) {
        // Sends a one-entry map keyed by eventParam, on the calling thread; trackEventStr makes
        // the same call from the UI thread.
        Map<String, Object> values = new HashMap<String, Object>();
        values.put(eventParam, eventValue);
        AppsFlyerLib.getInstance().logEvent(m_Instance, eventName, values);
    }

    void trackEventStr(String eventName, String eventValue, String eventParam) {
        runOnUiThread(new TrackEventRunnable(eventName, eventValue, eventParam));
    }

    void trackEvent(String eventName, int eventValue, String eventParam) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put(eventParam, eventValue);
        AppsFlyerLib.getInstance().logEvent(this, eventName, values);
    }

    void trackEventMap(String eventName, Map<String, Object> values) {
        AppsFlyerLib.getInstance().logEvent(this, eventName, values);
    }

    // ---- "TA" analytics ----

    private static JSONObject parseTA(String properties) {
        try {
            // Properties that fail to parse are logged and replaced by an empty object, so the
            // record is still sent.
            return new JSONObject(properties);
        } catch (JSONException e) {
            Log.w("HeroRPG", "bad TA properties: " + properties);
            return new JSONObject();
        }
    }

    void trackTA(String eventName, String properties) {
        taTracker.track(eventName, parseTA(properties));
    }

    void trackTALogin(String accountId) {
        // login stores the account id in the tracker's preferences, so it is reported again on
        // later launches without a new login.
        taTracker.login(accountId, new JSONObject());
    }

    void trackTARegistration(String accountId) {
        // Login comes first because each record reads the identity when it is made; done the other
        // way round, the registration event would carry the previous identity or none.
        taTracker.login(accountId, new JSONObject());
        taTracker.track("registration", new JSONObject());
    }

    void userSetTA(String properties) {
        taTracker.update(parseTA(properties));
    }

    void userSetOnceTA(String properties) {
        taTracker.updateOnce(parseTA(properties));
    }

    void userAddTA(String properties) {
        taTracker.updateCount(parseTA(properties));
    }

    void calibrateTimeTA(long timestampMillis) {
        taTracker.calibrateTime(timestampMillis);
    }

    // ---- DNS ----

    /** The host's addresses, comma-separated, or null when it does not resolve. */
    String parseHostGetIPAddress(String host) {
        // Resolving blocks, so this must run off the main thread; the addresses are joined with a
        // comma and no space, so a host with two addresses returns both in one string.
        try {
            StringBuilder addresses = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (addresses.length() > 0) addresses.append(',');
                addresses.append(address.getHostAddress());
            }
            return addresses.toString();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
