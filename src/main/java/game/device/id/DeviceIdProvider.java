package game.device.id;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made once per install.
 */
public class DeviceIdProvider {
	private static final String PREFERENCES_NAME = "__DeviceIdProvider__";
	private static final String DEVICE_ID_KEY = "device_id";

	/**
	 * @param context    any context of the application
	 * @return the install's id, made and stored on the first call
	 */
	public static synchronized String getDeviceId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String deviceId = preferences.getString(DEVICE_ID_KEY, null);
		// synchronized, so two first calls in one process cannot each make and store a different
		// id.
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			// commit() writes before returning, so the id is on disk before any caller sees it.
			preferences.edit().putString(DEVICE_ID_KEY, deviceId).commit();
		}
		return deviceId;
	}
}
