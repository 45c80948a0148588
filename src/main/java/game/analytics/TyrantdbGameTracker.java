/*
 * Collects game analytics on Android. The public static entry points check their arguments, pack
 * them into JSON objects and queue task objects on a one-thread executor created by init, so the
 * work runs in submission order off the caller's thread. The package-level methods below them do
 * that work on shared static state: a device-level and a user-level EventTracker, session
 * timestamps driven by activity start and stop, a map of pending orders, the last charged order
 * ID, the last level and a saved set of user IDs seen on this install. init must come first,
 * because each queuing entry point returns early while the executor is null. The order, level and
 * server methods also return early until a user tracker exists. Optional ad libraries are found by
 * reflection in init and setUser and are skipped when absent.
 */
package game.analytics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import game.analytics.storage.PreferenceStore;
import game.analytics.tracker.ads.AdvertisingIds;
import game.device.id.DeviceIdProvider;
import game.device.id.IdHelper;

public class TyrantdbGameTracker {
	/**
	 * Joined with appId to form trackerId in initInternal, e.g. appId "123" gives
	 * "game_analysis-123".
	 */
	private static String trackerName = "game_analysis";
	private static String productName = "GameAnalysis";
	static String sdkVersion = "1.9.2";
	/**
	 * Prefix handed to PreferenceStore, whose copy of the logged-users string is the fallback when
	 * default SharedPreferences lacks it.
	 */
	private static String storagePrefix = "__TyrantdbGameTracker__";
	/**
	 * Only the permissions listed here are checked and requested by requestMissingPermissions, and
	 * only when both the target SDK and the device are API 23 or later.
	 */
	private static String requiredPermissions[] = new String[] {
		Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	/**
	 * Passed to requestPermissions and compared in onRequestPermissionsResult; a result with any
	 * other code is ignored, so the two uses must stay equal.
	 */
	private static int permissionRequestCode = 154;
	/**
	 * Single-thread executor. A non-null value means init has run: each queuing entry point checks
	 * it, and it makes a second init a no-op.
	 */
	private static ThreadPoolExecutor executor = null;
	/**
	 * Created fresh in initInternal with one permit that is taken at once, so a release from the
	 * permission callback is what ends the wait.
	 */
	private static Semaphore permissionSemaphore = null;
	/**
	 * Application context taken from the init activity; the trackers, stores and system-service
	 * lookups all use it.
	 */
	private static Context appContext = null;
	private static String appId = null;
	private static String channel = null;
	private static String gameVersion = null;
	/**
	 * When false, initInternal never requests permissions and so never blocks the worker thread on
	 * the callback.
	 */
	private static boolean askPermissions = true;
	private static String trackerId = null;
	private static PreferenceStore keyValueStore = null;
	
	/**
	 * Device-level tracker, created and logged in by initInternal; the login and charge events
	 * sent here through it are tagged identifyType "mobile".
	 */
	static EventTracker deviceTracker = null;
	/**
	 * User-level tracker, created on the first user login. Until then it is null, and the order,
	 * level and server methods log and send nothing.
	 */
	static EventTracker userTracker = null;
	/**
	 * Longer screen side, set in initInternal; screenHeight holds the shorter side.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static String deviceName = null;
	private static String systemVersion = null;
	private static String networkProvider = null;
	private static String networkType = null;
	/**
	 * Secure ANDROID_ID, or null when it is missing or not 1 to 64 characters long; a null value
	 * is left out of payloads rather than sent.
	 */
	static String androidId = null;
	/**
	 * Advertising ID under the same 1 to 64 character rule as androidId, and likewise omitted when
	 * null.
	 */
	static String advertisingId = null;
	/**
	 * installUuid and persistUuid hold the same value from DeviceIdProvider. They are sent with
	 * the device, login and charge payloads.
	 */
	static String installUuid = null;
	static String persistUuid = null;
	
	/**
	 * Start of the current session. initInternal sets it, and trackActivityStart resets it after a
	 * pause longer than 30 seconds.
	 */
	static Date startTime = null;
	/**
	 * Time at which the last activity stopped. It is cleared again when an activity starts after
	 * that pause.
	 */
	static Date pauseTime = null;
	/**
	 * Last level sent by setLevelInternal; a user change resets it to null so the next user's
	 * levels start fresh.
	 */
	private static Integer lastLevel = null;
	private static Date levelStartTime = null;
	/**
	 * Started but unfinished orders keyed by order ID, at most 100; recreated on each user change.
	 */
	private static HashMap<String, JSONObject> pendingOrders = null;
	/**
	 * ID of the last order charged; reportCharge and completePendingOrder use it to skip an
	 * immediate repeat of the same order.
	 */
	private static String lastOrderId = null;
	/**
	 * Reset together with pendingOrders on each user change.
	 */
	private static HashMap<String, JSONObject> userCache = null;
	/**
	 * Preference key that embeds appId, e.g. appId "123" gives
	 * "__TyrantdbGameTracker_123_LoggedUsers__", so each app ID keeps its own set.
	 */
	private static String loggedUsersKey = null;
	/**
	 * User IDs seen logging in on this install, capped at 100, and saved as Base64 text of a
	 * Java-serialized HashSet.
	 */
	private static HashSet<String> loggedUsers = null;
	/**
	 * Class names of activities started and not yet stopped; empty means no tracked activity is in
	 * front.
	 */
	private static HashSet<String> activeActivities = null;
	/**
	 * Thread started when the last activity stops; a later start interrupts and drops it, and a
	 * later full stop replaces it.
	 */
	private static Thread idleThread = null;
	
	// Third party modules support
	private static Class<?> configClass = null;
	/**
	 * Each of these stays null unless its class was found by name during init; the code that uses
	 * one tests it for null first.
	 */
	private static Class<?> inmobiClass = null;
	private static Class<?> adWordsClass = null;
	private static Class<?> unityAdsClass = null;
	private static Class<?> remarketingClass = null;
	private static Class<?> inmobiAnalyticsClass = null;
	
	/**
	 * User's type
	 */
	public enum UserType {
		/**
		 * Anonymous user
		 */
		TGTTypeAnonymous(0),
		/**
		 * Registered user
		 */
		TGTTypeRegistered(1);
		
		/**
		 * Numeric code written as user_type in setUser's payload.
		 */
		private int value;
		
		UserType(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * User's gender
	 */
	public enum Gender {
		/**
		 * Male
		 */
		TGTSexMale(0),
		/**
		 * Female
		 */
		TGTSexFemale(1),
		/**
		 * Unknown gender
		 */
		TGTSexUnknown(2);
		
		/**
		 * Numeric code written as user_sex in setUser's payload.
		 */
		private int value;
		
		Gender(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}

	// Calendar days between two timestamps, counted on UTC+8 day boundaries
	private static long daysBetween(long start, long end) {
		// Shifts each timestamp by eight hours, then divides by a day's milliseconds to get a day
		// index. E.g. start 0 gives day 0, and end 57600000 (16 hours later) gives
		// (57600000+28800000)/86400000 = 1, so the result is 1.
		long days = (start + 28800000L) / (1000 * 60 * 60 * 24);

		long current = (end + 28800000L) / (1000 * 60 * 60 * 24);

		// An end before the start gives 0 instead of a negative count, and init treats 0 as the
		// same day.
		if (current - days >= 0) {
			return current - days;
		} else {
			return 0;
		}
	}
	
	/**
	 * Returns the set as Base64 text of its Java serialization, or null for a null set or when
	 * serialization fails; decodeLoggedUsers reverses it.
	 */
	private static String encodeLoggedUsers(HashSet<String> users) {
		if (users == null) {
			return null;
		}
		
		String encodeString = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = null;
		
		try {
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(users);
			objectOutputStream.flush();

			// The object stream is flushed first so that every byte it buffers is in the array
			// encoded here.
			encodeString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			(new Exception("encode logged users failed.", e)).printStackTrace();
		} finally {
			if (objectOutputStream != null) {
				try {
					objectOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return encodeString;
	}
	
	/**
	 * Set user's level of current character
	 * @param level    the level of current character
	 */
	public static synchronized void setLevel(int level) {
		if (executor == null) {
			logDebug("please call init first.");
			return;
		}

		// Negative levels are rejected; zero and above are queued as a one-key {"level": n}
		// object.
		if (level < 0) {
			logDebug("level is illegal.");
			return;
		}

		JSONObject levelObject = new JSONObject();
		try {
			levelObject.put("level", level);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		executor.execute(new SetLevelTask(levelObject));
	}

	/**
	 * This function should be called in the callback of requestPermissions
	 * @param requestCode    The request code passed in requestPermissions
	 * @param permissions    The requested permissions
     * @param grantResults   The grant results for the corresponding permissions
	 */
	public static synchronized void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Grant results are not read, so any callback with this request code ends initInternal's
		// wait whether or not the permission was granted. Before init the semaphore is null and
		// the call does nothing.
		if (requestCode == permissionRequestCode) {
			if (permissionSemaphore != null) {
				permissionSemaphore.release();
			}
		}
	}
	
	/**
	 * Initialize the tracker. Then you can use other interface.
	 * @param activity       current activity
	 * @param appId          The game's identify
	 * @param channel        Fill the channel name if there are different channels.
	 * @param gameVersion    The game's version.
	 * @param askPermissions The switch to ask permissions
	 */
	@SuppressLint("NewApi")
	public static void init(Activity activity, String appId, String channel,
			String gameVersion, boolean askPermissions) {
		// Locks on the class, the same monitor the synchronized static entry points use, so init
		// cannot interleave with them.
		synchronized(TyrantdbGameTracker.class) {
			// appId must be 1 to 256 characters; otherwise nothing is set up, and every later
			// queuing call returns early.
			if (appId == null || appId.length() == 0 || appId.length() > 256) {
				logDebug("appId is illegal, TyrantdbGameTracker will not work.");
				return;
			}

			if (activity == null) {
				logDebug("activity is illegal, TyrantdbGameTracker will not work.");
				return;
			}

			// The executor doubles as the initialized flag, so a second call is ignored even with
			// different arguments.
			if (executor != null) {
				logDebug("duplicately call init, will have no effect.");
				return;
			}

			TyrantdbGameTracker.appContext = activity.getApplicationContext();
			TyrantdbGameTracker.appId = appId;

			// An invalid channel or game version is dropped silently and left null; initInternal
			// later fills a null game version from the package's versionName.
			if (channel == null || channel.length() == 0 || channel.length() > 256) {
			} else {
				TyrantdbGameTracker.channel = channel;
			}

			if (gameVersion == null || gameVersion.length() == 0 || gameVersion.length() > 256) {
			} else {
				TyrantdbGameTracker.gameVersion = gameVersion;
			}

			TyrantdbGameTracker.askPermissions = askPermissions;

			// One core thread, one maximum thread and an unbounded queue: tasks never run in
			// parallel and are not rejected for lack of room. InitTask is queued first, so it runs
			// before any task submitted later.
			executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
			executor.execute(new InitTask(activity));
			
			// Check if third party modules are included
			try {
				// Optional config class. If it is absent, every configured ID below stays null and
				// the ad hooks that need one do nothing.
				configClass = Class.forName("com.xindong.tyrantdb.TyrantdbGameTrackerConfig");
			} catch (ClassNotFoundException e1) {
			} catch (LinkageError e1) {
			}
			
			// Configurations for third party modules
			String inmobiID = null;
			String activateConversionID = null;
			String activateLabel = null;
			String secondLoginConversionID = null;
			String secondLoginLabel = null;
			String unity3dAdsGameId = null;
			
			// Each field is read in its own try, so one missing or non-String field leaves only
			// that value null.
			if (configClass != null) {
				try {
					inmobiID = (String)TyrantdbGameTracker.configClass.getField("inmobiID").get(null);
				} catch (IllegalArgumentException e1) {
				} catch (IllegalAccessException e1) {
				} catch (NoSuchFieldException e1) {
				} catch (ClassCastException e1) {
				}
				try {
					activateConversionID = (String)TyrantdbGameTracker.configClass.getField("activateConversionID").get(null);
				} catch (IllegalArgumentException e1) {
				} catch (IllegalAccessException e1) {
				} catch (NoSuchFieldException e1) {
				} catch (ClassCastException e1) {
				}
				try {
					activateLabel = (String)TyrantdbGameTracker.configClass.getField("activateLabel").get(null);
				} catch (IllegalArgumentException e1) {
				} catch (IllegalAccessException e1) {
				} catch (NoSuchFieldException e1) {
				} catch (ClassCastException e1) {
				}
				try {
					secondLoginConversionID = (String)TyrantdbGameTracker.configClass.getField("secondLoginConversionID").get(null);
				} catch (IllegalArgumentException e1) {
				} catch (IllegalAccessException e1) {
				} catch (NoSuchFieldException e1) {
				} catch (ClassCastException e1) {
				}
				try {
					secondLoginLabel = (String)TyrantdbGameTracker.configClass.getField("secondLoginLabel").get(null);
				} catch (IllegalArgumentException e1) {
				} catch (IllegalAccessException e1) {
				} catch (NoSuchFieldException e1) {
				} catch (ClassCastException e1) {
				}
				try {
					unity3dAdsGameId = (String)TyrantdbGameTracker.configClass.getField("unity3dAdsGameId").get(null);
				} catch (IllegalArgumentException e1) {
				} catch (IllegalAccessException e1) {
				} catch (NoSuchFieldException e1) {
				} catch (ClassCastException e1) {
				}
			}

			// Inmobi
			try {
				// Finding the class is enough to keep it; logging level and initialization are set
				// only when an ID was configured.
				inmobiClass = Class.forName("com.inmobi.commons.InMobi");

				if (inmobiID != null) {
					Class<?> inmobiDebugLevelClass = Class.forName("com.inmobi.commons.InMobi$LOG_LEVEL");
					Field debugField = inmobiDebugLevelClass.getDeclaredField("DEBUG");
					Method setLogLevelMethod = inmobiClass.getMethod("setLogLevel", inmobiDebugLevelClass);
					setLogLevelMethod.invoke(null, debugField.get(null));

					Method initializeMethod = inmobiClass.getMethod("initialize", Context.class, String.class);
					initializeMethod.invoke(null, TyrantdbGameTracker.appContext, inmobiID);
				}
			} catch (ClassNotFoundException e1) {
			} catch (LinkageError e1) {
			} catch (IllegalArgumentException e1) {
			} catch (IllegalAccessException e1) {
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
			} catch (NoSuchMethodException e1) {
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			}

			// Google AdWords
			try {
				// The class lookup opens this block, so when the class is missing the first-open
				// time below is neither read nor written.
				adWordsClass = Class.forName("com.google.ads.conversiontracking.AdWordsConversionReporter");

				// First Activation Conversion
				if (activateConversionID != null && activateLabel != null) {
					Method reportWithConversionIdMethod = adWordsClass.getMethod("reportWithConversionId", Context.class, String.class, String.class, String.class, boolean.class);
					reportWithConversionIdMethod.invoke(null, TyrantdbGameTracker.appContext, activateConversionID, activateLabel, "0", true);
				}

				// Second login on the day of the first open
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TyrantdbGameTracker.appContext);

				// The first-open time is kept in default SharedPreferences under a fixed key, and
				// 0 means it was never recorded.
				long firstOpen = preferences.getLong("__TyrantdbGameTracker_FirstOpenTime__", 0);

				if (firstOpen > 0) {
					long currentTimeMillis = (new Date()).getTime();
					// daysBetween gives 0 when now falls on the same UTC+8 calendar day as the
					// first open, so each later init on that day reports the second-login
					// conversion.
					long days = daysBetween(firstOpen, currentTimeMillis);

					if (days == 0) {
						if (secondLoginConversionID != null && secondLoginLabel != null) {
							Method reportWithConversionIdMethod = adWordsClass.getMethod("reportWithConversionId", Context.class, String.class, String.class, String.class, boolean.class);
							reportWithConversionIdMethod.invoke(null, TyrantdbGameTracker.appContext, secondLoginConversionID, secondLoginLabel, "0", true);
						}
					}
				} else {
					// On the first run the current time is stored and nothing is reported; commit
					// writes the value at once.
					preferences.edit().putLong("__TyrantdbGameTracker_FirstOpenTime__", new Date().getTime()).commit();
				}
			} catch (ClassNotFoundException e1) {
			} catch (LinkageError e1) {
			} catch (IllegalArgumentException e1) {
			} catch (IllegalAccessException e1) {
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
			} catch (NoSuchMethodException e1) {
			}

			// Unity Ads Install Tracking
			try {
				unityAdsClass = Class.forName("com.unity3d.ads.installtracking.UnityAdsInstallTracking");

				// Runs only when a game ID was configured; this call takes the activity itself
				// rather than the application context.
				if (unityAdsClass != null && unity3dAdsGameId != null) {
					Method trackMethod = unityAdsClass.getMethod("track", Activity.class, String.class);
					trackMethod.invoke(null, activity, unity3dAdsGameId);
				}
			} catch (ClassNotFoundException e1) {
			} catch (LinkageError e1) {
			} catch (IllegalArgumentException e1) {
			} catch (IllegalAccessException e1) {
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
			} catch (NoSuchMethodException e1) {
			}

			// Google Remarketing
			try {
				// Looked up but not called during init.
				remarketingClass = Class.forName("com.google.ads.conversiontracking.AdWordsRemarketingReporter");
			} catch (ClassNotFoundException e1) {
			} catch (LinkageError e1) {
			}

			// Inmobi Analytics
			try {
				// Kept for setUser, which reports a custom goal through it.
				inmobiAnalyticsClass = Class.forName("com.inmobi.analytics.InMobiAnalytics");
			} catch (ClassNotFoundException e1) {
			} catch (LinkageError e1) {
			}
		}
	}

	/**
	 * Package-level route to the same debug log tag that logDebug writes to.
	 */
	static void log(String message) {
		logDebug(message);
	}
	
	private static void logDebug(String message) {
		Log.d("TyrantdbGameTracker", message);
	}
	
	static void trackActivityStopInternal(Activity activity) {
		trackActivityStop(activity);
	}
	
	/**
	 * Track the activity onStop()
	 * @param activity    the activity being paused
	 */
	public static synchronized void onActivityStop(Activity activity) {
		// Calls made before init or with a null activity are dropped without any log line.
		if (executor == null) {
			return;
		}

		if (activity == null) {
			return;
		}
		
		executor.execute(new ActivityStopTask(activity));
	}
	
	/**
	 * Tell the tracker which character is  performing
	 * @param userId     The user id
	 * @param userType   The user type.If the user is not registered, fill TGTTypeAnonymous.
	 * @param userSex    The user's gender
	 * @param userAge    The user's age
	 * @param userName   The user's name, may be null
	 */
	public static synchronized void setUser(String userId, UserType userType, Gender userSex,
			int userAge, String userName) {
		if (executor == null) {
			logDebug("please call init first.");
			return;
		}

		// userId must be 1 to 256 characters; userAge may be zero, but not negative.
		if (userId == null || userId.length() == 0 || userId.length() > 256) {
			logDebug("userId is illegal.");
			return;
		}

		if (userAge < 0 || userType == null || userSex == null) {
			logDebug("userAge or userType or userSex is illegal");
			return;
		}

		JSONObject userInfo = new JSONObject();
		try {
			userInfo.put("user_id", userId);
			userInfo.put("user_type", userType.getValue());
			userInfo.put("user_sex", userSex.getValue());
			userInfo.put("user_age", userAge);

			// An invalid user name is left out, and reportUserLogin later writes "undefined" when
			// the key is missing.
			if (userName == null || userName.length() == 0 || userName.length() > 256) {
			} else {
				userInfo.put("user_name", userName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The login work is queued, but the ad reports below run at once on the caller's thread,
		// possibly before that task has run.
		executor.execute(new SetUserTask(userInfo));

		// Remarketing
		if (configClass != null) {
			// The conversion fields are read again from the config class on each call, so each
			// valid setUser reports once more, even for the same user.
			String userConversionID = null;
			String userLabel = null;

			try {
				userConversionID = (String)TyrantdbGameTracker.configClass.getField("userConversionID").get(null);
			} catch (IllegalArgumentException e1) {
			} catch (IllegalAccessException e1) {
			} catch (NoSuchFieldException e1) {
			} catch (ClassCastException e1) {
			}
			try {
				userLabel = (String)TyrantdbGameTracker.configClass.getField("userLabel").get(null);
			} catch (IllegalArgumentException e1) {
			} catch (IllegalAccessException e1) {
			} catch (NoSuchFieldException e1) {
			} catch (ClassCastException e1) {
			}

			try {
				if (adWordsClass != null && userConversionID != null && userLabel != null) {
					Method reportWithConversionIdMethod = adWordsClass.getMethod("reportWithConversionId", Context.class, String.class, String.class, String.class, boolean.class);
					reportWithConversionIdMethod.invoke(null, TyrantdbGameTracker.appContext, userConversionID, userLabel, "0", true);
				}
			} catch (IllegalArgumentException e1) {
			} catch (IllegalAccessException e1) {
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
			} catch (NoSuchMethodException e1) {
			}
		}

		// Inmobi Analytics
		try {
			// Reports a "createUser" goal on every valid call when that analytics class was found
			// during init.
			if (inmobiAnalyticsClass != null) {
				Method reportCustomGoalMethod = inmobiAnalyticsClass.getMethod("reportCustomGoal", String.class);
				reportCustomGoalMethod.invoke(null, "createUser");
			}
		} catch (IllegalArgumentException e1) {
		} catch (IllegalAccessException e1) {
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
		}
	}

	/**
	 * Cancel a transaction.
	 * @param orderId    The order id
	 * @param reason     The failing reason
	 */
	public static synchronized void cancelOrder(String orderId, String reason) {
		if (executor == null) {
			logDebug("please call init first.");
			return;
		}
		
		if (orderId == null || orderId.length() == 0 || orderId.length() > 256) {
			logDebug("orderId is illegal.");
			return;
		}

		JSONObject order = new JSONObject();
		try {
			order.put("order_id", orderId);

			// The reason is optional and is dropped when empty or over 256 characters; the order
			// ID is required.
			if (reason == null || reason.length() == 0 || reason.length() > 256) {
			} else {
				order.put("reason", reason);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		executor.execute(new CancelOrderTask(order));
	}
	
	/**
	 * Report an initiated transaction.
	 * @param orderId                 The order id
	 * @param product                 The product being purchased
	 * @param amount                  The total price
	 * @param currencyType            The currency type, e.g. CNY, USD
	 * @param virtualCurrencyAmount   The amount of virtual currency
	 * @param payment                 Payment channel
	 */
	public static synchronized void reportOrderStart(String orderId, String product,
			long amount, String currencyType, long virtualCurrencyAmount, String payment) {

		if (executor == null) {
			logDebug("please call init first.");
			return;
		}

		// A zero amount is rejected, while a zero virtual-currency amount is allowed.
		if (amount <= 0 || virtualCurrencyAmount < 0) {
			logDebug("amount or virtualCurrencyAmount is illegal.");
			return;
		}

		JSONObject order = new JSONObject();
		try {
			order.put("order_id", orderId);

			// Optional strings that are empty or over 256 characters are left out; addPendingOrder
			// and reportCharge put "undefined" into any missing product, currency_type or payment.
			if (product == null || product.length() == 0 || product.length() > 256) {
			} else {
				order.put("product", product);
			}
			order.put("amount", amount);

			if (currencyType == null || currencyType.length() == 0 || currencyType.length() > 256) {
			} else {
				order.put("currency_type", currencyType);
			}
			order.put("virtual_currency_amount", virtualCurrencyAmount);

			if (payment == null || payment.length() == 0 || payment.length() > 256) {
			} else {
				order.put("payment", payment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		executor.execute(new OrderStartTask(order));
	}

	/**
	 * Report a finished transaction.
	 * @param orderId                 The order id
	 * @param product                 The product being purchased
	 * @param amount                  The total price
	 * @param currencyType            The currency type, e.g. CNY, USD
	 * @param virtualCurrencyAmount   The amount of virtual currency
	 * @param payment                 Payment channel
	 */
	public static synchronized void reportOrderFinish(String orderId, String product,
			long amount, String currencyType, long virtualCurrencyAmount, String payment) {

		if (executor == null) {
			logDebug("please call init first.");
			return;
		}
		
		if (orderId == null || orderId.length() == 0 || orderId.length() > 256) {
			logDebug("orderId is illegal.");
			return;
		}

		if (amount <= 0 || virtualCurrencyAmount < 0) {
			logDebug("amount or virtualCurrencyAmount is illegal.");
			return;
		}

		JSONObject order = new JSONObject();
		try {
			order.put("order_id", orderId);

			if (product == null || product.length() == 0 || product.length() > 256) {
			} else {
				order.put("product", product);
			}
			order.put("amount", amount);

			if (currencyType == null || currencyType.length() == 0 || currencyType.length() > 256) {
			} else {
				order.put("currency_type", currencyType);
			}
			order.put("virtual_currency_amount", virtualCurrencyAmount);

			if (payment == null || payment.length() == 0 || payment.length() > 256) {
			} else {
				order.put("payment", payment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		executor.execute(new OrderFinishTask(order));
	}
	
	/**
	 * Set user's game server
	 * @param server   The name of the game server the player has logged in
	 */
	public static synchronized void setServer(String server) {
		if (executor == null) {
			logDebug("please call init first.");
			return;
		}

		if (server == null || server.length() == 0 || server.length() > 256) {
			logDebug("server is illegal.");
			return;
		}

		JSONObject serverObject = new JSONObject();
		try {
			serverObject.put("server", server);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		executor.execute(new SetServerTask(serverObject));
	}
	
	/**
	 * Remove a transaction.
	 * @param orderId The order id to remove
	 */
	public static synchronized void removeOrder(String orderId) {
		if (executor == null) {
			logDebug("please call init first.");
			return;
		}

		if (orderId == null || orderId.length() == 0 || orderId.length() > 256) {
			logDebug("orderId is illegal.");
			return;
		}

		// Only the order ID travels with this task.
		JSONObject order = new JSONObject();
		try {
			order.put("order_id", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		executor.execute(new RemoveOrderTask(order));
	}
	
	// Decode logged users
	private static HashSet<String> decodeLoggedUsers(String encodeString) {			
		// Always returns a non-null set. It is empty when the input is null or cannot be decoded,
		// so the caller can add to it without a check.
		HashSet<String> resultArray = new HashSet<String>();

		if (encodeString == null) {
			return resultArray;
		}

		HashSet<String> users = null;
		ObjectInputStream objectInputStream = null;

		try {
			byte[] base64String = Base64.decode(encodeString, Base64.DEFAULT);

			objectInputStream = new ObjectInputStream(new ByteArrayInputStream(base64String));
			// The cast is unchecked, so elements of another type only show up while they are
			// copied below.
			users = (HashSet<String>)objectInputStream.readObject();
		} catch (Exception e) {
			(new Exception("Decode logged users failed.", e)).printStackTrace();
		} finally {
			if (objectInputStream != null) {
				try {
					objectInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (users != null) {
			try {
				// Copying into a fresh set checks each element as a String. A ClassCastException
				// is caught here, and the elements copied before the bad one are kept.
				for (String user: users) {
					resultArray.add(user);
				}
			} catch (ClassCastException e) {
				(new Exception("Decode logged users failed.", e)).printStackTrace();
			}
		}

		return resultArray;
	}
	
	/**
	 * Track the activity onStart()
	 * @param activity    the activity being started
	 */
	public static synchronized void onActivityStart(Activity activity) {
		if (executor == null) {
			return;
		}

		if (activity == null) {
			return;
		}
		executor.execute(new ActivityStartTask(activity));
	}
	
	/**
	 * Drops the order from the pending map without sending a charge; an unknown ID leaves the map
	 * unchanged.
	 */
	static void removePendingOrderInternal(JSONObject orderJSONObject) {
		if (userTracker == null) {
			logDebug("please call setUser first");
			return;
		}

		try {
			String orderId = orderJSONObject.getString("order_id");
			pendingOrders.remove(orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when a permission request was actually issued, which is the only case in
	 * which initInternal waits for the callback.
	 */
	private static boolean requestMissingPermissions(Activity activity) {
		List<String> missingPermissions = new ArrayList<String>();

		for (String permission : requiredPermissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missingPermissions.add(permission);
			}
		}

		int size = missingPermissions.size();
		if (size > 0) {
			String reallyMissingPermissions[] = new String[size];
			for (int i = 0; i < size; i++) {
				reallyMissingPermissions[i] = missingPermissions.get(i);
			}
			ActivityCompat.requestPermissions(activity, reallyMissingPermissions, permissionRequestCode);
			return true;
		} else {
			return false;
		}
	}
	
	private static void trackActivityStart(Activity activity) {
		// Entries are class names, so two running instances of one activity class share one entry.
		String name = activity.getClass().getName();

		// Every started activity is added to the set; only the first to start after all were
		// stopped decides the session.
		boolean firstStart = activeActivities.size() == 0;
		activeActivities.add(name);
		if (firstStart) {

			Date now = new Date();
			// A start interrupts and forgets the idle thread that the last full stop began.
			if (idleThread != null) {
				idleThread.interrupt();
				idleThread = null;
			}
			
			// Three cases. With no session yet, this start begins one. With no pause recorded, the
			// session is already live and nothing changes. Otherwise a gap over 30000 ms, e.g. 45
			// seconds away, opens a new session, while a 10-second gap resumes the old one.
			if (startTime == null) {
				startTime = now;
			} else if (pauseTime == null) {
				return;
			} else {
				long timeInterval = System.currentTimeMillis() - pauseTime.getTime();
				if (timeInterval > 30000) {
					logDebug("Start with a new session.");
					startTime = now;
				}
			}
			// Clearing the pause marks the app as in front again, so the next full stop records a
			// new pause.
			pauseTime = null;
		}
	}
	
	static void trackActivityStartInternal(Activity activity) {
		trackActivityStart(activity);
	}
	
	private static void trackActivityStop(Activity activity) {
		String name = activity.getClass().getName();
		// Removing a class name that is not in the set changes nothing; only reaching an empty set
		// triggers the pause.
		activeActivities.remove(name);

		if (activeActivities.size() == 0) {
			logDebug("all activities stopped.");

			// Any earlier idle thread is interrupted before the new one starts, so only the newest
			// one stays referenced.
			pauseTime = new Date();
			if (idleThread != null) {
				idleThread.interrupt();
			}
			
			idleThread = new IdleThread();
			idleThread.start();
		}
	}

	static void addPendingOrder(JSONObject orderJSONObject) {
		if (userTracker == null) {
			logDebug("please call setUser first");
			return;
		}

		// At 100 pending orders new entries are dropped with a log line. An update to an existing
		// ID is dropped too, because the check comes before the put.
		if (TyrantdbGameTracker.pendingOrders.size() >= 100) {
			logDebug("Too many orders are not finished.");
			return;
		}

		try {
			String orderId = orderJSONObject.getString("order_id");
			// The defaults are written into the caller's object, so the stored entry is that same
			// object.
			if (!orderJSONObject.has("product")) {
				orderJSONObject.put("product", "undefined");
			}
			if (!orderJSONObject.has("currency_type")) {
				orderJSONObject.put("currency_type", "undefined");
			}
			if (!orderJSONObject.has("payment")) {
				orderJSONObject.put("payment", "undefined");
			}
			// A repeated order ID replaces the earlier pending entry.
			pendingOrders.put(orderId, orderJSONObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	static void reportCharge(JSONObject eventJSONObject) {
		if (userTracker == null) {
			logDebug("please call setUser first");
			return;
		}

		String orderId = null;
		try {
			// A missing order_id makes getString throw. The empty catch leaves orderId null, so
			// the charge still goes out as "undefined".
			orderId = eventJSONObject.getString("order_id");
		} catch (JSONException e) {
		}

		try {
			if (orderId == null || orderId.length() == 0) {
				eventJSONObject.put("order_id", "undefined");
			} else {
				// A repeated order ID is ignored so that a finish reported twice in a row is
				// charged only once. An empty or missing ID is sent as "undefined" and skips this
				// check, so such charges are never deduplicated. A finished order is no longer
				// pending, so a later removeOrder does not charge it again.
				if (orderId.equals(lastOrderId)) {
					return;
				}

				lastOrderId = orderId;
				pendingOrders.remove(orderId);
			}
			if (!eventJSONObject.has("product")) {
				eventJSONObject.put("product", "undefined");
			}
			if (!eventJSONObject.has("currency_type")) {
				eventJSONObject.put("currency_type", "undefined");
			}
			if (!eventJSONObject.has("payment")) {
				eventJSONObject.put("payment", "undefined");
			}
			// Device fields are added just before sending; by this point product, currency_type
			// and payment are all present.
			eventJSONObject.put("ga_ver", sdkVersion);
			eventJSONObject.put("device", "Android");
			if (advertisingId != null) {
				eventJSONObject.put("device_id2", advertisingId);
			}
			if (androidId != null) {
				eventJSONObject.put("device_id3", androidId);
			}
			eventJSONObject.put("install_uuid", installUuid);
			eventJSONObject.put("persist_uuid", persistUuid);

			// The same object goes first to the device tracker tagged "mobile", then is retagged
			// "user" for the user tracker.
			eventJSONObject.put("identifyType", "mobile");
			deviceTracker.track("charge", eventJSONObject);

			eventJSONObject.put("identifyType", "user");
			userTracker.track("charge", eventJSONObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private static int getTargetSdkVersion() {
		try {
			PackageManager packageManager = appContext.getPackageManager();
			// A lookup failure yields 0, which skips the runtime permission request.
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
			if (applicationInfo != null) {
				return applicationInfo.targetSdkVersion;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return 0;
	}
	
	static void initInternal(Activity activity) {
		// The permission flow below is two-step: the first acquire takes the only permit so that
		// the timed tryAcquire blocks until onRequestPermissionsResult releases it or 60 seconds
		// pass. The permit is taken before the request is made, so that a result arriving before
		// the wait still releases it. This runs on the single executor thread, so every task queued
		// after InitTask waits behind it.
		permissionSemaphore = new Semaphore(1);
		try {
			permissionSemaphore.acquire();
		} catch (InterruptedException e) {
		}
		// All four must hold: asking is enabled, the target SDK and the device are both API 23 or
		// later, and at least one permission is missing.
		if (askPermissions && getTargetSdkVersion() >= 23 && Build.VERSION.SDK_INT >= 23 && requestMissingPermissions(activity)) {
			// Wait for onRequestPermissionsResult to release the semaphore
			try {
				// A timeout only logs; init goes on in either case, with or without the
				// permission.
				if (!permissionSemaphore.tryAcquire(60, TimeUnit.SECONDS)) {
					logDebug("receive request permission callback timeout.");
				}
			} catch (InterruptedException e) {
			}
		}

		// Everything from here runs after the permission step, so the stores and trackers are
		// built only once that step ends.
		keyValueStore = new PreferenceStore(storagePrefix, appContext);
		trackerId = trackerName + "-" + appId;
		startTime = new Date();
		activeActivities = new HashSet<String>();
		loggedUsersKey = String.format("__TyrantdbGameTracker_%s_LoggedUsers__", appId);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		// Default SharedPreferences is read first; the PreferenceStore copy is used only when that
		// key is absent there.
		String encodeString = sharedPreferences.getString(loggedUsersKey, null);
		if (encodeString == null) {
			encodeString = keyValueStore.get(loggedUsersKey);
		}
		loggedUsers = decodeLoggedUsers(encodeString);

		deviceTracker = new EventTracker();
		deviceTracker.init(appContext, trackerId, productName, "game_mobile", false);

		DisplayMetrics metrics = TyrantdbGameTracker.appContext.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Width always ends up as the longer side, e.g. 1080 by 1920 in portrait is stored as 1920
		// by 1080, so both orientations report the same numbers.
		if (screenHeight > screenWidth) {
			screenWidth = screenHeight;
			screenHeight = metrics.widthPixels;
		}

		String model = Build.MODEL;
		String brand = Build.BRAND;
		// An empty value or one over 256 characters counts as missing. Both missing gives
		// "unknown". A missing model gives "<brand> unknown", a missing brand gives the model
		// alone, and otherwise the name is "<brand> <model>".
		if ((model == null || model.length() == 0 || model.length() > 256) && (brand == null || brand.length() == 0 || brand.length() > 256)) {
			deviceName = "unknown";
		} else {
			if (model == null || model.length() == 0 || model.length() > 256) {
				model = brand + " " + "unknown";
			} else {
				if (brand == null || brand.length() == 0 || brand.length() > 256) {
				} else {
					model = brand + " " + model;
				}
			}
			deviceName = model;
		}

		systemVersion = Build.VERSION.RELEASE;
		if (systemVersion == null || systemVersion.length() == 0 || systemVersion.length() > 256) {
			systemVersion = "unknown";
		} else {
			// E.g. release "9" becomes "Android 9".
			systemVersion = "Android" + " " + systemVersion;
		}

		TelephonyManager manager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
        	// An operator name that is empty, null or over 256 characters, or a missing telephony
        	// service, is reported as "unknown".
        	networkProvider = manager.getNetworkOperatorName();
        	if (networkProvider == null || networkProvider.length() == 0 || networkProvider.length() > 256) {
            	networkProvider = "unknown";
    		}
        } else {
        	networkProvider = "unknown";
        }

		androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId != null && (androidId.length() == 0 || androidId.length() > 64)) {
			androidId = null;
		}

		AdvertisingIds.AdvertisingInfo info = AdvertisingIds.getInfo(appContext);
		if (info != null) {
			advertisingId = info.getId();

			if (advertisingId != null && (advertisingId.length() == 0 || advertisingId.length() > 64)) {
				advertisingId = null;
			}
		}
		
		installUuid = DeviceIdProvider.getDeviceId(appContext);
		persistUuid = installUuid;

		ConnectivityManager cm = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
        	NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        	// "0" means Wi-Fi, and a known cellular subtype is sent as its number in text form.
        	// Anything else is "-1". With no connected network, networkType stays null and the
        	// check below turns it into "-1".
        	if (activeNetwork != null && activeNetwork.isConnected()) {
    			int netType = activeNetwork.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                	networkType = "0";
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                	int netSubtype = activeNetwork.getSubtype();
                	if (netSubtype != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                		networkType = String.valueOf(netSubtype);
                	} else {
                		networkType = "-1";
                	}
                } else {
                	networkType = "-1";
                }
            }
        }
        if (networkType == null || networkType.length() == 0) {
    		networkType = "-1";
    	}

		// Runs only when init got no usable game version; the package's versionName is used, or
		// "unknown" when that is missing or invalid.
		if (gameVersion == null) {
			try {
				PackageManager packageManager = appContext.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
				if (packageInfo != null) {
					gameVersion = packageInfo.versionName;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (gameVersion == null || gameVersion.length() == 0 || gameVersion.length() > 256) {
				gameVersion = "unknown";
			}
		}

		JSONObject deviceInfo = new JSONObject();

		try {
			deviceInfo.put("identifyType", "mobile");
			deviceInfo.put("device", "Android");
			if (channel != null) {
				deviceInfo.put("channel", channel);
			}
			deviceInfo.put("width", screenWidth);
			deviceInfo.put("height", screenHeight);
			deviceInfo.put("device_name", deviceName);
			deviceInfo.put("system_version", systemVersion);
			deviceInfo.put("provider", networkProvider);
			deviceInfo.put("network", networkType);
			deviceInfo.put("ver", gameVersion);
			deviceInfo.put("ga_ver", sdkVersion);
			if (advertisingId != null) {
				deviceInfo.put("device_id2", advertisingId);
			}
			if (androidId != null) {
				deviceInfo.put("device_id3", androidId);
			}
			deviceInfo.put("install_uuid", installUuid);
			deviceInfo.put("persist_uuid", persistUuid);

			// An already logged-in device tracker only gets its properties updated. Otherwise it
			// logs in under an identity combined from the advertising and Android IDs.
			if (deviceTracker.isLoggedIn()) {
				deviceTracker.update(deviceInfo);
			} else {
				deviceTracker.login(IdHelper.combine(advertisingId, androidId), deviceInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		logDebug(String.format("Init success (%s), game version: %s, app id: %s, channel: %s", sdkVersion, gameVersion, appId, channel));
	}
	
	static void loginUser(JSONObject userJSONObject) {
		reportUserLogin(userJSONObject);
	}
	
	private static void reportUserLogin(JSONObject userJSONObject) {
		// The user tracker is made on the first login and is reused for every later user.
		if (TyrantdbGameTracker.userTracker == null) {
			userTracker = new EventTracker();
			userTracker.init(TyrantdbGameTracker.appContext, TyrantdbGameTracker.trackerId, productName, "game_user", false);
		}

		try {
			String userId = userJSONObject.getString("user_id");

			// A user different from the tracker's current identity resets all per-user state
			// before the login. The same ID skips straight to the login events.
			if (!userId.equals(userTracker.getIdentify())) {
				lastLevel = null;
				levelStartTime = null;
				pendingOrders = new HashMap<String, JSONObject>();
				lastOrderId = null;
				userCache = new HashMap<String, JSONObject>();

				// user_id is removed because it becomes the login identity; the rest of the object
				// is sent as the profile.
				userJSONObject.remove("user_id");
				if (!userJSONObject.has("user_name")) {
					userJSONObject.put("user_name", "undefined");
				}
				userJSONObject.put("identifyType", "user");
				userJSONObject.put("device", "Android");
				if (TyrantdbGameTracker.channel != null) {
					userJSONObject.put("channel", TyrantdbGameTracker.channel);
				}
				userJSONObject.put("width", screenWidth);
				userJSONObject.put("height", screenHeight);
				userJSONObject.put("device_name", deviceName);
				userJSONObject.put("system_version", systemVersion);
				userJSONObject.put("provider", networkProvider);
				userJSONObject.put("network", networkType);
				userJSONObject.put("ver", gameVersion);
				userJSONObject.put("ga_ver", sdkVersion);
				if (advertisingId != null) {
					userJSONObject.put("device_id2", advertisingId);
				}
				if (androidId != null) {
					userJSONObject.put("device_id3", androidId);
				}
				userJSONObject.put("install_uuid", installUuid);
				userJSONObject.put("persist_uuid", persistUuid);
				userJSONObject.put("mobile_identify", TyrantdbGameTracker.deviceTracker.getIdentify());
				userTracker.login(userId, userJSONObject);
			}

			// Needed when the tracker already had this user's identity: the reset branch above was
			// skipped, so the maps may not exist yet.
			if (pendingOrders == null) {
				pendingOrders = new HashMap<String, JSONObject>();
			}
			if (userCache == null) {
				userCache = new HashMap<String, JSONObject>();
			}

			// Every call sends a "login" event on both trackers, even when the user did not
			// change.
			JSONObject loginObject = new JSONObject();
			loginObject.put("identifyType", "user");
			loginObject.put("device", "Android");
			loginObject.put("width", screenWidth);
			loginObject.put("height", screenHeight);
			loginObject.put("device_name", deviceName);
			loginObject.put("system_version", systemVersion);
			loginObject.put("provider", networkProvider);
			loginObject.put("network", networkType);
			loginObject.put("ver", gameVersion);
			loginObject.put("ga_ver", sdkVersion);
			if (advertisingId != null) {
				loginObject.put("device_id2", advertisingId);
			}
			if (androidId != null) {
				loginObject.put("device_id3", androidId);
			}
			loginObject.put("install_uuid", installUuid);
			loginObject.put("persist_uuid", persistUuid);
			loginObject.put("mobile_identify", TyrantdbGameTracker.deviceTracker.getIdentify());
			userTracker.track("login", loginObject);

			JSONObject deviceLoginObject = new JSONObject();
			deviceLoginObject.put("user_id", userId);
			deviceLoginObject.put("identifyType", "mobile");
			deviceLoginObject.put("ga_ver", sdkVersion);
			deviceLoginObject.put("device", "Android");
			if (advertisingId != null) {
				deviceLoginObject.put("device_id2", advertisingId);
			}
			if (androidId != null) {
				deviceLoginObject.put("device_id3", androidId);
			}
			deviceLoginObject.put("install_uuid", installUuid);
			deviceLoginObject.put("persist_uuid", persistUuid);
			TyrantdbGameTracker.deviceTracker.track("login", deviceLoginObject);

			// A new ID is recorded only while fewer than 100 are stored. The set is written to
			// both stores, so initInternal finds it in whichever one holds it.
			if (!TyrantdbGameTracker.loggedUsers.contains(userId) && TyrantdbGameTracker.loggedUsers.size() < 100) {
				loggedUsers.add(userId);

				String encodeString = encodeLoggedUsers(loggedUsers);
				PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString(loggedUsersKey, encodeString).commit();
				keyValueStore.put(loggedUsersKey, encodeString);

				JSONObject deviceObject = new JSONObject();
				deviceObject.put("identifyType", "mobile");
				deviceObject.put("device", "Android");
				deviceObject.put("ga_ver", sdkVersion);

				// user_count is the number of distinct IDs recorded so far, e.g. the third new
				// user sends 3.
				deviceObject.put("user_count", loggedUsers.size());

				if (advertisingId != null) {
					deviceObject.put("device_id2", advertisingId);
				}
				if (androidId != null) {
					deviceObject.put("device_id3", androidId);
				}
				deviceObject.put("install_uuid", installUuid);
				deviceObject.put("persist_uuid", persistUuid);
				deviceTracker.updateCount(deviceObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	static void completePendingOrder(JSONObject orderJSONObject) {
		if (userTracker == null) {
			logDebug("please call setUser first");
			return;
		}

		try {
			String orderId = orderJSONObject.getString("order_id");
			// The order leaves the pending map whether or not it is charged. Nothing is sent if it
			// was never pending or was the last order charged.
			JSONObject pendingOrder = pendingOrders.get(orderId);
			pendingOrders.remove(orderId);
			if (pendingOrder == null || orderId.equals(lastOrderId)) {
				return;
			}

			pendingOrder.put("ga_ver", sdkVersion);
			pendingOrder.put("device", "Android");
			if (advertisingId != null) {
				pendingOrder.put("device_id2", advertisingId);
			}
			if (androidId != null) {
				pendingOrder.put("device_id3", androidId);
			}
			pendingOrder.put("install_uuid", installUuid);
			pendingOrder.put("persist_uuid", persistUuid);

			pendingOrder.put("identifyType", "mobile");
			deviceTracker.track("charge", pendingOrder);

			pendingOrder.put("identifyType", "user");
			userTracker.track("charge", pendingOrder);

			// Set only after both sends, so a following reportCharge or completion with this ID is
			// skipped.
			lastOrderId = orderId;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	static void setLevelInternal(JSONObject levelJSONObject) {
		if (userTracker == null) {
			logDebug("please call setUser first");
			return;
		}

		try {
			// getInt throws when the key is absent or not a number, and the catch then skips the
			// send.
			Integer level = levelJSONObject.getInt("level");

			levelJSONObject.put("ga_ver", sdkVersion);
			levelJSONObject.put("identifyType", "user");
			levelJSONObject.put("device", "Android");

			// Trace: level 1 as the first call sends no cost_time and starts no timer. Level 2
			// starts the timer. Level 3, ninety seconds later, sends cost_time 90. A jump from 3
			// to 5 sends none but restarts the timer, and repeating a level changes nothing.
			if (lastLevel != null && level.equals(lastLevel)) {
			} else {
				if (lastLevel != null && levelStartTime != null && (level - lastLevel) == 1) {
					long timeInterval = System.currentTimeMillis() - levelStartTime.getTime();
					timeInterval = timeInterval / 1000;
					levelJSONObject.put("cost_time", timeInterval);
				}

				if (lastLevel != null) {
					levelStartTime = new Date();
				}
			}
			lastLevel = level;

			// The level is sent even when it is unchanged; only cost_time depends on the earlier
			// levels.
			userTracker.track("level", levelJSONObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the server name as a "server" event on the user tracker, tagged as a user event, once
	 * a user has logged in.
	 */
	static void setServerInternal(JSONObject serverJSONObject) {
		if (userTracker == null) {
			logDebug("please call setUser first");
			return;
		}

		try {
			serverJSONObject.put("ga_ver", sdkVersion);
			serverJSONObject.put("identifyType", "user");
			serverJSONObject.put("device", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userTracker.track("server", serverJSONObject);
	}
}
